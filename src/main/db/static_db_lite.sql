-- Sample data: a small guide (species, rules for QLD and NSW only, fishing notes, tips, trivia) that the build turns into assets/static_db_lite.mp3; not an official or complete fisheries reference.
PRAGMA user_version=1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- type is one of the category strings FishGuideCategories sends: 'Reef', 'Nearshore & Estuarine', 'Pelagic'.
-- image is a drawable name starting with 'image_reference' (res/drawable/NAME.png, assets/guide_images/NAME.jpg).
-- other_names are separated by ', '. eat_rating 666 marks a toxic species.
-- x_protected 1 means the region has rules (x_min_size: cm as text, or 'N/A'); 0 means no rules there.
CREATE TABLE reference (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	type TEXT,
	name TEXT,
	image TEXT,
	latin_name TEXT,
	other_names TEXT,
	range TEXT,
	size TEXT,
	identification TEXT,
	fishing TEXT,
	eating TEXT,
	catch_rating INTEGER,
	eat_rating INTEGER,
	qld_rule_detail TEXT,
	qld_protected INTEGER DEFAULT 0,
	qld_min_size TEXT,
	nsw_rule_detail TEXT,
	nsw_protected INTEGER DEFAULT 0,
	nsw_min_size TEXT,
	vic_rule_detail TEXT,
	vic_protected INTEGER DEFAULT 0,
	vic_min_size TEXT,
	wa_rule_detail TEXT,
	wa_protected INTEGER DEFAULT 0,
	wa_min_size TEXT,
	nt_rule_detail TEXT,
	nt_protected INTEGER DEFAULT 0,
	nt_min_size TEXT,
	sa_rule_detail TEXT,
	sa_protected INTEGER DEFAULT 0,
	sa_min_size TEXT,
	act_rule_detail TEXT,
	act_protected INTEGER DEFAULT 0,
	act_min_size TEXT,
	tas_rule_detail TEXT,
	tas_protected INTEGER DEFAULT 0,
	tas_min_size TEXT
);

CREATE TABLE fishing (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	title TEXT,
	data TEXT
);

-- random is the order the Tips and Trivia screens step through ('random > ?', ascending); keep it above 0 and distinct.
CREATE TABLE trivia (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	random INTEGER,
	title TEXT,
	data TEXT,
	image TEXT
);

CREATE TABLE tips (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	random INTEGER,
	title TEXT,
	data TEXT,
	image TEXT
);

-- Reef

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Reef', 'Coral trout', 'image_reference_coral_trout', 'Plectropomus leopardus',
	'Leopard coral trout, Common coral trout, Leopard coral grouper',
	'Coral reefs of tropical Queensland, from Torres Strait south to about Moreton Bay, and of northern Western Australia.',
	'Commonly 40-60 cm and 1-4 kg; can pass 80 cm.',
	'Red to orange-brown body covered in small blue spots, a large mouth and a square tail with a thin pale edge.',
	'Fish live or fresh dead baits, jigs and minnow lures close to bommies and ledges. Lock the drag and turn the fish before it reaches the reef.',
	'Prized white, moist fillets. Large reef fish can carry ciguatera in some areas.',
	4, 5,
	1, '38', 'Bag limit 7 (all coral trout combined). Maximum size 80 cm. Reef fish spawning closures apply.',
	0, NULL, NULL);

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Reef', 'Red emperor', 'image_reference_red_emperor', 'Lutjanus sebae',
	'Emperor red snapper, Government bream, Emperor',
	'Tropical reefs, shoals and rubble from northern New South Wales around the north to Shark Bay, Western Australia, in 10 to 100 m.',
	'Commonly 3-8 kg; reaches 1 m and over 20 kg.',
	'Young fish are white with three broad red-brown bands; adults fade to an even deep red-pink with a steep forehead.',
	'Heavy bottom rigs with fresh fish or squid baits over rubble and shoals, best at night and around the change of tide.',
	'Excellent firm white flesh; one of the best reef table fish.',
	4, 5,
	1, '55', 'Bag limit 5. Reef fish spawning closures apply.',
	0, NULL, NULL);

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Reef', 'Snapper', 'image_reference_snapper', 'Chrysophrys auratus',
	'Squire, Cockney bream, Red bream, Pink snapper, Old man snapper',
	'Southern Australian waters from about Rockhampton, Queensland, around the south coast to Carnarvon, Western Australia; rare in Tasmania.',
	'Commonly 1-4 kg; reaches about 1.3 m and 20 kg.',
	'Pink to copper body sprinkled with bright blue spots; big old fish grow a bony hump on the head and a fleshy nose.',
	'Lightly weighted baits drifted down a berley trail over reef and gravel, or soft plastics at dawn and dusk.',
	'Excellent white, moist fillets; fish under 3 kg are the best.',
	4, 5,
	1, '35', 'Bag limit 4, only one over 70 cm. A seasonal closure applies.',
	1, '30', 'Bag limit 10.');

-- Nearshore & Estuarine

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Nearshore & Estuarine', 'Yellowfin bream', 'image_reference_yellowfin_bream', 'Acanthopagrus australis',
	'Sea bream, Silver bream, Surf bream, Eastern black bream',
	'Estuaries, beaches and inshore reefs of the east coast from Townsville, Queensland, to the Gippsland Lakes, Victoria.',
	'Commonly 20-30 cm and under 1 kg; reaches about 60 cm and 4 kg.',
	'Silver to olive-bronze body, yellow anal and pelvic fins and a dark spot at the base of the pectoral fin.',
	'Light line and small hooks with prawns, yabbies or worms around snags, oyster racks and rock walls; small soft plastics and surface lures also work.',
	'Good eating, sweet white flesh. Bleed and ice fish straight away.',
	3, 4,
	1, '25', 'Bag limit 30 (bream and tarwhine combined).',
	1, '25', 'Bag limit 20 (bream and tarwhine combined).');

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Nearshore & Estuarine', 'Dusky flathead', 'image_reference_dusky_flathead', 'Platycephalus fuscus',
	'Mud flathead, Black flathead, Estuary flathead, Lizard',
	'Estuaries and coastal bays from Cairns, Queensland, to the Gippsland Lakes, Victoria.',
	'Commonly 30-60 cm; big females pass 1 m and 6 kg.',
	'Flattened head and body, sandy to dark brown above with a white belly and a dark blotch on the lower part of the tail.',
	'Drift or slowly hop soft plastics, small hard-bodies or whole pilchards along sand and mud banks as the tide runs out.',
	'Excellent white, flaky flesh. Mind the sharp spines on the gill covers when cleaning.',
	4, 4,
	1, '40', 'Bag limit 5. Maximum size 75 cm.',
	1, '36', 'Bag limit 10, of which only one may be over 70 cm.');

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Nearshore & Estuarine', 'Sand whiting', 'image_reference_sand_whiting', 'Sillago ciliata',
	'Summer whiting, Silver whiting, Bluenose whiting',
	'Sandy beaches, bays and estuaries of the east coast from Cape York, Queensland, to eastern Victoria and north-eastern Tasmania.',
	'Commonly 25-35 cm; reaches about 50 cm and 1 kg.',
	'Long, slender silver body with a pointed snout, a dark blotch at the base of the pectoral fin and no spots.',
	'Light running sinker rigs with worms or yabbies on the flats and in surf gutters on a rising tide; small poppers in summer.',
	'Superb fine, sweet white flesh.',
	3, 5,
	1, '23', 'Bag limit 30.',
	1, '27', 'Bag limit 20 (whiting combined).');

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Nearshore & Estuarine', 'Mangrove jack', 'image_reference_mangrove_jack', 'Lutjanus argentimaculatus',
	'Red bream, Mangrove red snapper, Jack, Dog bream',
	'Mangrove creeks and estuaries of northern Australia, south to about Sydney in the east and Exmouth in the west; adults move out to offshore reefs.',
	'Commonly 1-3 kg in estuaries; offshore fish reach 1 m and over 10 kg.',
	'Deep copper-red to bronze body, large canine teeth, and in young fish a row of blue lines below the eye.',
	'Cast hard-bodied lures or live baits tight to snags and rock bars, then pull hard to stop the fish reaching cover.',
	'Very good firm white flesh.',
	5, 4,
	1, '35', 'Bag limit 5.',
	0, NULL, NULL);

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Nearshore & Estuarine', 'Common toadfish', 'image_reference_common_toadfish', 'Tetractenos hamiltoni',
	'Toadfish, Pufferfish, Toadie, Blowie, Hamilton''s toadfish',
	'Estuaries, mangroves and sandy shallows of the east coast from Cape York, Queensland, to southern New South Wales.',
	'Commonly 8-12 cm; reaches about 15 cm.',
	'Small round-bodied fish with beak-like teeth, a brown-spotted back, a white belly and a body that puffs up when handled.',
	'A bait thief on any small bait in the shallows. Unhook it with care, release it, and never use it as bait or feed it to pets.',
	'Never eat. The skin, liver and gut hold tetrodotoxin, which can kill people and pets.',
	1, 666,
	0, NULL, NULL,
	0, NULL, NULL);

-- Pelagic

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Pelagic', 'Spanish mackerel', 'image_reference_spanish_mackerel', 'Scomberomorus commerson',
	'Narrow-barred Spanish mackerel, Spaniard, Spanish, Tanguigue',
	'Tropical and subtropical waters from Geographe Bay, Western Australia, around the north to southern New South Wales, over reefs and headlands.',
	'Commonly 5-15 kg; reaches over 2 m and 40 kg.',
	'Long silver torpedo body with a blue-green back, thin wavy vertical bars on the sides and a deeply forked tail.',
	'Troll garfish, wolf herring or deep-diving minnows along reef edges, with a short wire trace against the razor teeth.',
	'Very good fresh as steaks or cutlets. Large fish from some reefs can carry ciguatera.',
	5, 4,
	1, '75', 'Bag limit 1 per person, 2 per boat.',
	1, '75', 'Bag limit 5.');

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Pelagic', 'Mahi mahi', 'image_reference_mahi_mahi', 'Coryphaena hippurus',
	'Dolphinfish, Dolphin fish, Dorado',
	'Warm offshore waters around northern Australia and down both coasts with the warm currents, often under floating objects and FADs.',
	'Commonly 2-10 kg; reaches about 2 m and 30 kg.',
	'Brilliant green-gold body with blue flecks and a long dorsal fin from head to tail; bulls have a steep, square forehead.',
	'Cast or troll small lures and live baits near FADs, floating logs and weed lines; keep one hooked fish in the water to hold the school.',
	'Good eating when fresh: firm, sweet, pinkish-white flesh.',
	5, 4,
	0, NULL, NULL,
	1, '50', 'Bag limit 10.');

INSERT INTO reference (type, name, image, latin_name, other_names, range, size, identification, fishing, eating, catch_rating, eat_rating,
	qld_protected, qld_min_size, qld_rule_detail, nsw_protected, nsw_min_size, nsw_rule_detail)
VALUES ('Pelagic', 'Yellowfin tuna', 'image_reference_yellowfin_tuna', 'Thunnus albacares',
	'Yellowfin, Allison tuna, Ahi',
	'Offshore and shelf waters of all mainland states, most common off the east and west coasts.',
	'Commonly 10-40 kg; reaches over 2 m and 150 kg.',
	'Dark metallic blue back, silver-white belly with broken vertical lines, and long bright yellow second dorsal fin, anal fin and finlets.',
	'Troll skirted lures and bibbed minnows offshore, or cube pilchards in a berley trail and drift baits back on heavy tackle.',
	'Excellent. The dark red flesh is prized for sashimi and steaks; bleed and chill the fish at once.',
	5, 4,
	0, NULL, NULL,
	1, 'N/A', 'No minimum size. Bag limit 3.');

-- Fishing information

INSERT INTO fishing (title, data) VALUES ('Tides',
	'Most inshore fish feed hardest while the water is moving. The two hours either side of a high or low tide are often the best, and the run-out tide drains bait from the flats into the channels where flathead and bream wait.');
INSERT INTO fishing (title, data) VALUES ('Berley',
	'A steady trail of chopped pilchards, bread and tuna oil draws fish to your baits. Put in a little often rather than a lot at once, and fish your bait in the trail, not beside it.');
INSERT INTO fishing (title, data) VALUES ('Releasing fish',
	'Wet your hands before handling a fish, support its belly, keep it out of the water as briefly as you can, and cut the line close to the hook if it is swallowed deeply.');

-- Tips (random 1-4)

INSERT INTO tips (random, title, data, image) VALUES (1, 'Tie a uni knot',
	'The uni knot is quick to tie, holds well on mono and braid, and works for hooks, swivels and lures alike. Wet the knot before you pull it tight so the line doesn''t burn.',
	'image_tip_knot');
INSERT INTO tips (random, title, data, image) VALUES (2, 'Fish the tide change',
	'Check the tide times before you go. Plan to be fishing an hour before the change and stay an hour after it, when most fish come on the bite.',
	'image_tip_tide');
INSERT INTO tips (random, title, data, image) VALUES (3, 'Keep your bait fresh',
	'Keep bait on ice in a sealed bag, out of the sun and out of the melt water. Soft, washed-out bait falls off the hook and catches fewer fish.',
	'image_tip_bait');
INSERT INTO tips (random, title, data, image) VALUES (4, 'Sharpen your hooks',
	'A hook that slides across your thumbnail is blunt. Touch it up with a small file or swap it for a new one; sharp hooks turn bites into hook-ups.',
	'image_tip_hook');

-- Trivia (random 1-4)

INSERT INTO trivia (random, title, data, image) VALUES (1, 'Big flathead are females',
	'Female dusky flathead grow much larger than males, so nearly every flathead over about 55 cm is a breeding female. That''s why big ones are best released.',
	'image_trivia_flathead');
INSERT INTO trivia (random, title, data, image) VALUES (2, 'A deadly little puffer',
	'The common toadfish carries tetrodotoxin, a poison far stronger than cyanide. Cooking does not destroy it, so toadfish must never be eaten.',
	'image_trivia_toadfish');
INSERT INTO trivia (random, title, data, image) VALUES (3, 'Why old snapper have a hump',
	'Big old snapper grow a bony hump on the forehead and a swollen nose. Fishers call these fish "old man snapper".',
	'image_trivia_snapper');
INSERT INTO trivia (random, title, data, image) VALUES (4, 'Colours that fade',
	'A live mahi mahi flashes green, gold and blue, but the colours fade to grey within minutes of the fish leaving the water.',
	'image_trivia_mahi_mahi');
