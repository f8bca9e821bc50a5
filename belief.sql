-- Belief's database: run once, `sqlite3 belief.db < belief.sql`, in the folder Belief starts from.
CREATE TABLE users (name TEXT PRIMARY KEY, pass TEXT, type TEXT);
CREATE TABLE networks (name TEXT PRIMARY KEY, owner TEXT, access_level TEXT);
-- A view is named after its user; given and goal hold its distributions, each entry
-- "node index:ten bin values" (0:1,2,3,4,5,6,7,8,9,10), entries separated by ';'.
-- Each saved network's nodes are kept in a table of their own, named after the network.
CREATE TABLE views (name TEXT, network TEXT, user TEXT, access_level TEXT, given TEXT, goal TEXT);
-- The first administrator; type 'super' opens the admin screens, 'user' the network tools.
INSERT INTO users (name, pass, type) VALUES ('admin', 'admin', 'super');
