-- Bundled program list, built into assets/programs.jet at build time (made-up programs).
CREATE TABLE program (_id INTEGER PRIMARY KEY, name TEXT, city TEXT, state TEXT, type TEXT);
INSERT INTO program VALUES (1, 'Alder Valley Children''s Hospital', 'Portland', 'OR', '');
INSERT INTO program VALUES (2, 'Bayview Pediatrics', 'San Diego', 'CA', '');
INSERT INTO program VALUES (3, 'Cedar Ridge Medical Center', 'Denver', 'CO', '');
INSERT INTO program VALUES (4, 'Driftwood University Pediatrics', 'Seattle', 'WA', 'UW');
INSERT INTO program VALUES (5, 'Evergreen Family Children''s Program', 'Tacoma', 'WA', 'UW');
INSERT INTO program VALUES (6, 'Foothill Children''s Health', 'Boise', 'ID', '');
INSERT INTO program VALUES (7, 'Granite State Pediatrics', 'Manchester', 'NH', '');
INSERT INTO program VALUES (8, 'Harbor Light Children''s Hospital', 'Baltimore', 'MD', '');
INSERT INTO program VALUES (9, 'Ironwood Pediatric Program', 'Phoenix', 'AZ', '');
INSERT INTO program VALUES (10, 'Juniper Hills Medical Center', 'Austin', 'TX', '');
INSERT INTO program VALUES (11, 'Kestrel Bay Pediatrics', 'Miami', 'FL', '');
INSERT INTO program VALUES (12, 'Lakeshore Children''s Program', 'Chicago', 'IL', '');
