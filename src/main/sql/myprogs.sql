-- The user's database, built into assets/myprogs.jet at build time: the categories and criteria
-- to rate, and empty tables for the user's programs, ratings and notes.
CREATE TABLE program (_id INTEGER PRIMARY KEY AUTOINCREMENT, prog_id INTEGER, name TEXT, city TEXT, state TEXT, type TEXT);
CREATE TABLE section (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE category (_id INTEGER PRIMARY KEY, name TEXT, section_id INTEGER, sort INTEGER, icon TEXT);
CREATE TABLE criterion (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, sort INTEGER, active INTEGER, important INTEGER, summary TEXT, entrytype INTEGER, user INTEGER);
CREATE TABLE ranking (_id INTEGER PRIMARY KEY AUTOINCREMENT, criterion_id INTEGER, program_id INTEGER, value TEXT);
CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, program_id INTEGER, note TEXT, created TEXT, modified TEXT);

INSERT INTO section VALUES (0, 'Training'), (1, 'Workplace'), (2, 'Wrap-Up');

INSERT INTO category VALUES
 (1, 'Curriculum', 0, 1, 'icon_curriculum_cat'),
 (2, 'Clinical Interests', 0, 2, 'icon_clinical_interests_cat'),
 (3, 'Evaluation & Advancement', 0, 3, 'icon_evaluation_n_advancement_cat'),
 (4, 'Faculty', 0, 4, 'icon_faculty_cat'),
 (5, 'Patients', 0, 5, 'icon_patients_cat'),
 (6, 'Residents', 0, 6, 'icon_residents_cat'),
 (7, 'Community', 1, 7, 'icon_community_cat'),
 (8, 'Employment Details', 1, 8, 'icon_employment_details_cat'),
 (9, 'Facilities', 1, 9, 'icon_facilities_cat'),
 (10, 'Tech/EMR Resources', 1, 10, 'icon_tech_emr_resources_cat'),
 (11, 'Work Environment', 1, 11, 'icon_work_environment_cat'),
 (12, 'Gut Feeling & Notes', 2, 12, 'icon_gut_feeling_n_notes_cat'),
 (13, 'Nuts & Bolts', 2, 13, 'icon_nuts_n_bolts_cat');

-- category_id is the category's _id less 1; entrytype 0 is a slider, 1 a text entry.
INSERT INTO criterion (category_id, sort, active, important, summary, entrytype, user) VALUES
 (0, 1, 1, 0, 'Didactic lectures', 0, 0),
 (0, 2, 1, 0, 'Elective choices', 0, 0),
 (0, 3, 1, 0, 'Board preparation', 0, 0),
 (1, 1, 1, 0, 'Subspecialty exposure', 0, 0),
 (1, 2, 1, 0, 'Research opportunities', 0, 0),
 (1, 3, 1, 0, 'Global health', 0, 0),
 (2, 1, 1, 0, 'Feedback', 0, 0),
 (2, 2, 1, 0, 'Fellowship match', 0, 0),
 (2, 3, 1, 0, 'Chief resident path', 0, 0),
 (3, 1, 1, 0, 'Teaching quality', 0, 0),
 (3, 2, 1, 0, 'Approachability', 0, 0),
 (3, 3, 1, 0, 'Mentorship', 0, 0),
 (4, 1, 1, 0, 'Patient diversity', 0, 0),
 (4, 2, 1, 0, 'Patient volume', 0, 0),
 (4, 3, 1, 0, 'Volume of deliveries', 0, 0),
 (4, 4, 1, 0, 'Acuity', 0, 0),
 (5, 1, 1, 0, 'Camaraderie', 0, 0),
 (5, 2, 1, 0, 'Class size', 0, 0),
 (5, 3, 1, 0, 'Happiness', 0, 0),
 (6, 1, 1, 0, 'Cost of living', 0, 0),
 (6, 2, 1, 0, 'Things to do', 0, 0),
 (6, 3, 1, 0, 'Schools', 0, 0),
 (7, 1, 1, 0, 'Salary', 0, 0),
 (7, 2, 1, 0, 'Benefits', 0, 0),
 (7, 3, 1, 0, 'Vacation', 0, 0),
 (8, 1, 1, 0, 'Hospital', 0, 0),
 (8, 2, 1, 0, 'Clinics', 0, 0),
 (8, 3, 1, 0, 'Parking', 0, 0),
 (9, 1, 1, 0, 'Electronic records', 0, 0),
 (9, 2, 1, 0, 'Library access', 0, 0),
 (10, 1, 1, 0, 'Call schedule', 0, 0),
 (10, 2, 1, 0, 'Work hours', 0, 0),
 (10, 3, 1, 0, 'Support staff', 0, 0),
 (11, 1, 1, 0, 'Overall feeling', 0, 0),
 (11, 2, 1, 0, 'Could I see myself here', 0, 0),
 (12, 1, 1, 0, 'Interview date', 1, 0),
 (12, 2, 1, 0, 'Program director', 1, 0),
 (12, 3, 1, 0, 'Starting salary', 1, 0);
