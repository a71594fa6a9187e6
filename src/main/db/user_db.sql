-- Sample data: the blank user database (no catches, no places, a few bait and lure names) that the build turns into assets/user_db.mp3.
PRAGMA user_version=1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

CREATE TABLE bait_type (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	bait_name TEXT
);

CREATE TABLE lure_type (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	lure_name TEXT
);

CREATE TABLE my_fish (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	favorite INTEGER,
	image_path TEXT,
	internet_image_path TEXT,
	species TEXT,
	time_hour INTEGER,
	time_minute INTEGER,
	date_year INTEGER,
	date_month INTEGER,
	date_day INTEGER,
	rating INTEGER,
	length INTEGER,
	weight INTEGER,
	location_name TEXT,
	location_latitude REAL,
	location_longitude REAL,
	method TEXT,
	bait_type TEXT,
	bait_condition TEXT,
	bait_technique TEXT,
	lure_type TEXT,
	lure_size TEXT,
	lure_technique TEXT,
	net_type TEXT,
	spear_type TEXT,
	pot_trap_type TEXT,
	gear TEXT,
	rod_type TEXT,
	rod_length INTEGER,
	reel_type TEXT,
	reel_size TEXT,
	line_type TEXT,
	line_strength INTEGER,
	leader_type TEXT,
	leader_length TEXT,
	leader_strength INTEGER,
	rig_type TEXT,
	sinker_weight TEXT,
	hook_type TEXT,
	hook_size TEXT,
	caught_from TEXT,
	berley_used TEXT,
	tide TEXT,
	weather_temp INTEGER,
	weather_conditions TEXT,
	weather_humidity INTEGER,
	wind_direction TEXT,
	wind_strength INTEGER,
	water_temp INTEGER,
	water_depth INTEGER,
	water_clarity TEXT,
	air_pressure TEXT,
	notes TEXT,
	public INTEGER,
	facebook_shared INTEGER
);

CREATE TABLE my_locations (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	location_name TEXT,
	location_image_path TEXT,
	location_latitude REAL,
	location_longitude REAL,
	location_weather_source TEXT,
	location_type TEXT,
	location_notes TEXT
);

INSERT INTO bait_type (bait_name) VALUES ('Pilchards');
INSERT INTO bait_type (bait_name) VALUES ('Prawns');
INSERT INTO bait_type (bait_name) VALUES ('Squid');
INSERT INTO bait_type (bait_name) VALUES ('Worms');
INSERT INTO bait_type (bait_name) VALUES ('Yabbies');

INSERT INTO lure_type (lure_name) VALUES ('Soft plastic');
INSERT INTO lure_type (lure_name) VALUES ('Metal slice');
INSERT INTO lure_type (lure_name) VALUES ('Hard-body minnow');
INSERT INTO lure_type (lure_name) VALUES ('Surface popper');
INSERT INTO lure_type (lure_name) VALUES ('Skirted trolling lure');
