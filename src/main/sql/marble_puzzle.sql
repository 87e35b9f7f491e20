-- Plunk level database (assets/marble_puzzle.db).
-- Build: rm -f src/main/assets/marble_puzzle.db
--        sqlite3 src/main/assets/marble_puzzle.db < src/main/sql/marble_puzzle.sql
--
-- Units: level units, origin top-left of the interior, +y down. Grid step 66.
--   Board width/height are 50 mod 66: 314 = 5 cells, 380 = 6, 446 = 7, 512 = 8.
--   Cell (i,j) spans [66i, 66i+50]; its centre is (66i+25, 66j+25).
--   Wall (type 0): start (x,y), rotation 0 = horizontal / 90 = vertical, width = length.
--     Written here with x,y on grid points 66n and length 66k, so a wall runs along
--     grid line n from grid point a to grid point b. Below "V gx=2 gy 0..5" means a
--     vertical wall on grid line x=2 from grid y 0 to 5 (it separates cell columns 1|2
--     in cell rows 0..4); "H gy=3 gx 1..4" separates cell rows 2|3 in columns 1..3.
--   Goal (type 1), open hole (type 2), marble (type 3): (x,y) is the centre.
-- availability: 0 needs the full version, 1 free, 2 after rating, 3 after sharing.
-- difficulty: 0 easy, 1 medium, 2 hard, 3 brutal. Times in milliseconds (gold < silver).

CREATE TABLE packs (
  _id      INTEGER PRIMARY KEY,   -- 0..n-1, no gaps
  style_id INTEGER NOT NULL       -- 0 Pine, 1 Camatillo, 2 Rosewood, 3 Kingwood, 4 Mahogany, 5 Walnut
);

CREATE TABLE level (
  _id           INTEGER PRIMARY KEY,
  pack_id       INTEGER NOT NULL,
  order_in_pack INTEGER NOT NULL,
  name          TEXT    NOT NULL,
  width         INTEGER NOT NULL,
  height        INTEGER NOT NULL,
  difficulty    INTEGER NOT NULL,
  silver_time   INTEGER NOT NULL,
  gold_time     INTEGER NOT NULL,
  availability  INTEGER NOT NULL
);

CREATE TABLE level_element (
  _id      INTEGER PRIMARY KEY,
  level_id INTEGER NOT NULL,
  type_id  INTEGER NOT NULL,      -- 0 wall, 1 goal, 2 open hole, 3 marble
  x        INTEGER NOT NULL,
  y        INTEGER NOT NULL,
  rotation INTEGER NOT NULL DEFAULT 0,
  width    INTEGER NOT NULL DEFAULT 0
);

CREATE INDEX level_pack_idx ON level (pack_id, order_in_pack);
CREATE INDEX level_element_level_idx ON level_element (level_id);

-- Packs: one per theme.
INSERT INTO packs (_id, style_id) VALUES (0, 0);  -- Pine
INSERT INTO packs (_id, style_id) VALUES (1, 1);  -- Camatillo
INSERT INTO packs (_id, style_id) VALUES (2, 2);  -- Rosewood
INSERT INTO packs (_id, style_id) VALUES (3, 3);  -- Kingwood
INSERT INTO packs (_id, style_id) VALUES (4, 4);  -- Mahogany
INSERT INTO packs (_id, style_id) VALUES (5, 5);  -- Walnut

-- Levels: (_id, pack_id, order_in_pack, name, width, height, difficulty, silver_time, gold_time, availability)
-- Pack 0 (Pine): all free.
INSERT INTO level VALUES (1555, 0, 1, 'First Roll',        314, 446, 0, 10000,  5000, 1);
INSERT INTO level VALUES (1556, 0, 2, 'Mind the Hole',     314, 446, 0, 10000,  5000, 1);
INSERT INTO level VALUES (22504, 0, 3, 'Around the Bend',  314, 446, 0, 12000,  6000, 1);
INSERT INTO level VALUES (1558, 0, 4, 'Zigzag',            314, 446, 1, 15000,  8000, 1);
-- Pack 1 (Camatillo): two free, one after rating, one after sharing.
INSERT INTO level VALUES (428, 1, 1, 'Two Rooms',          314, 446, 0, 10000,  5000, 1);
INSERT INTO level VALUES (1560, 1, 2, 'Side Door',         314, 446, 1, 15000,  8000, 1);
INSERT INTO level VALUES (1561, 1, 3, 'Crossroads',        314, 446, 1, 15000,  8000, 2);
INSERT INTO level VALUES (1562, 1, 4, 'Spiral',            314, 446, 2, 25000, 12000, 3);
-- Pack 2 (Rosewood): two free, two need the full version.
INSERT INTO level VALUES (1563, 2, 1, 'Two Marbles',       314, 446, 1, 15000,  8000, 1);
INSERT INTO level VALUES (1564, 2, 2, 'Pocket',            380, 446, 1, 15000,  8000, 1);
INSERT INTO level VALUES (1565, 2, 3, 'Gauntlet',          314, 446, 2, 25000, 12000, 0);
INSERT INTO level VALUES (1566, 2, 4, 'Double Trouble',    314, 446, 2, 25000, 12000, 0);
-- Pack 3 (Kingwood): full version only.
INSERT INTO level VALUES (1567, 3, 1, 'Long Way Round',    380, 446, 1, 15000,  8000, 0);
INSERT INTO level VALUES (1568, 3, 2, 'Serpentine',        380, 446, 2, 30000, 15000, 0);
INSERT INTO level VALUES (1569, 3, 3, 'Three Lanes',       380, 446, 2, 20000, 10000, 0);
-- Pack 4 (Mahogany): full version only.
INSERT INTO level VALUES (1570, 4, 1, 'Island',            380, 446, 2, 25000, 12000, 0);
INSERT INTO level VALUES (1571, 4, 2, 'Switchback',        314, 446, 2, 25000, 12000, 0);
INSERT INTO level VALUES (1572, 4, 3, 'Twin Gates',        314, 446, 2, 20000, 10000, 0);
-- Pack 5 (Walnut): full version only.
INSERT INTO level VALUES (1573, 5, 1, 'Big Room',          380, 512, 2, 25000, 12000, 0);
INSERT INTO level VALUES (1574, 5, 2, 'Labyrinth',         380, 512, 3, 45000, 25000, 0);
INSERT INTO level VALUES (1575, 5, 3, 'Mirror Finale',     380, 512, 3, 45000, 25000, 0);

-- Elements: (level_id, type_id, x, y, rotation, width)

-- 1555 First Roll (5x7): marble top-left, goal bottom-right; tilt right then down (or down-right).
--   One short wall H gy=4 gx 1..2, away from the top row, the right column and the diagonal.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1555, 3,  25,  25, 0,  0),   -- marble, cell (0,0)
  (1555, 1, 289, 421, 0,  0),   -- goal, cell (4,6)
  (1555, 0,  66, 264, 0, 66);   -- wall H gy=4 gx 1..2

-- 1556 Mind the Hole (5x7): tilting right drops the marble into the hole in the top-right
--   corner; tilting down rolls it into the goal in the bottom-left corner.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1556, 3,  25,  25, 0, 0),    -- marble, cell (0,0)
  (1556, 2, 289,  25, 0, 0),    -- open hole, cell (4,0)
  (1556, 1,  25, 421, 0, 0);    -- goal, cell (0,6)

-- 22504 Around the Bend (5x7): a long bar leaves a gap on the right; right, down, left.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (22504, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (22504, 1,  25, 421,  0,   0), -- goal, cell (0,6)
  (22504, 0,   0, 198,  0, 264), -- wall H gy=3 gx 0..4 (gap in column 4)
  (22504, 2, 157, 157,  0,   0); -- open hole, cell (2,2)

-- 1558 Zigzag (5x7): two bars with gaps on alternate sides; right, down, left, down, right.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1558, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1558, 1, 289, 421,  0,   0), -- goal, cell (4,6)
  (1558, 0,   0, 132,  0, 264), -- wall H gy=2 gx 0..4 (gap in column 4)
  (1558, 0,  66, 264,  0, 264), -- wall H gy=4 gx 1..5 (gap in column 0)
  (1558, 2, 157, 355,  0,   0); -- open hole, cell (2,5)

-- 428 Two Rooms (5x7): a divider open only at the bottom; down, then right.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (428, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (428, 1, 289, 421,  0,   0), -- goal, cell (4,6)
  (428, 0, 132,   0, 90, 330), -- wall V gx=2 gy 0..5 (gap in rows 5..6)
  (428, 2,  91, 157,  0,   0); -- open hole, cell (1,2)

-- 1560 Side Door (5x7): the goal is behind a divider; go down, left along the bottom, then up.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1560, 3, 289,  25,  0,   0), -- marble, cell (4,0)
  (1560, 1,  25,  25,  0,   0), -- goal, cell (0,0)
  (1560, 0, 132,   0, 90, 264), -- wall V gx=2 gy 0..4 (gap in rows 4..6)
  (1560, 2, 157, 355,  0,   0); -- open hole, cell (2,5)

-- 1561 Crossroads (5x7): straight down lands in the hole above the bar; go round the side,
--   then along the bottom, where a short post stops the marble on the goal.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1561, 3, 157,  25,  0,   0), -- marble, cell (2,0)
  (1561, 1, 157, 421,  0,   0), -- goal, cell (2,6)
  (1561, 0,  66, 198,  0, 198), -- wall H gy=3 gx 1..4 (gaps in columns 0 and 4)
  (1561, 0, 198, 330, 90, 132), -- wall V gx=3 gy 5..7 (stops a marble rolling right in rows 5..6)
  (1561, 2, 157, 157,  0,   0); -- open hole, cell (2,2)

-- 1562 Spiral (5x7): follow the spiral inwards (right, down, left, up, right, down); a post
--   stops the marble above the goal. Overshooting right from the goal drops it in the hole.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1562, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1562, 1, 157, 223,  0,   0), -- goal, cell (2,3)
  (1562, 0,   0,  66,  0, 264), -- wall H gy=1 gx 0..4 (gap in column 4)
  (1562, 0, 264,  66, 90, 330), -- wall V gx=4 gy 1..6 (gap in row 6)
  (1562, 0,  66, 396,  0, 198), -- wall H gy=6 gx 1..4 (gap in column 0)
  (1562, 0,  66, 132, 90, 264), -- wall V gx=1 gy 2..6 (gap in row 1)
  (1562, 0, 198,  66, 90,  66), -- wall V gx=3 gy 1..2 (post in row 1)
  (1562, 0, 132, 264,  0,  66), -- wall H gy=4 gx 2..3 (floor under the goal)
  (1562, 2, 223, 223,  0,   0); -- open hole, cell (3,3)

-- 1563 Two Marbles (5x7): tilt down and both marbles roll into their goals.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1563, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1563, 3, 289,  25,  0,   0), -- marble, cell (4,0)
  (1563, 1,  25, 421,  0,   0), -- goal, cell (0,6)
  (1563, 1, 289, 421,  0,   0), -- goal, cell (4,6)
  (1563, 0,  66, 198,  0, 198), -- wall H gy=3 gx 1..4
  (1563, 2, 157, 355,  0,   0); -- open hole, cell (2,5)

-- 1564 Pocket (6x7): the goal sits in a pocket in the top-right corner, open only from below.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1564, 3,  25, 421,  0,   0), -- marble, cell (0,6)
  (1564, 1, 355,  25,  0,   0), -- goal, cell (5,0)
  (1564, 0, 330,   0, 90,  66), -- wall V gx=5 gy 0..1 (closes the pocket on the left)
  (1564, 0,  66, 264,  0, 330), -- wall H gy=4 gx 1..6 (gap in column 0)
  (1564, 2, 223, 157,  0,   0); -- open hole, cell (3,2)

-- 1565 Gauntlet (5x7): the zigzag of Zigzag, with holes beside the way in every band
--   (right, down, left along row 3, down, right).
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1565, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1565, 1, 289, 421,  0,   0), -- goal, cell (4,6)
  (1565, 0,   0, 132,  0, 264), -- wall H gy=2 gx 0..4 (gap in column 4)
  (1565, 0,  66, 264,  0, 264), -- wall H gy=4 gx 1..5 (gap in column 0)
  (1565, 2, 157,  91,  0,   0), -- open hole, cell (2,1)
  (1565, 2,  91, 157,  0,   0), -- open hole, cell (1,2)
  (1565, 2, 223, 157,  0,   0), -- open hole, cell (3,2)
  (1565, 2, 157, 355,  0,   0); -- open hole, cell (2,5)

-- 1566 Double Trouble (5x7): tilt down, then gently left; a post stops the right marble
--   on the second goal while the left one stays in its corner.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1566, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1566, 3, 289,  25,  0,   0), -- marble, cell (4,0)
  (1566, 1,  25, 421,  0,   0), -- goal, cell (0,6)
  (1566, 1, 223, 421,  0,   0), -- goal, cell (3,6)
  (1566, 0, 198, 396, 90,  66), -- wall V gx=3 gy 6..7 (post in the bottom row)
  (1566, 0,  66, 198,  0, 198), -- wall H gy=3 gx 1..4
  (1566, 2,  91, 157,  0,   0), -- open hole, cell (1,2)
  (1566, 2, 223, 223,  0,   0); -- open hole, cell (3,3)

-- 1567 Long Way Round (6x7): a divider open at the bottom; down, right, up.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1567, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1567, 1, 355,  25,  0,   0), -- goal, cell (5,0)
  (1567, 0, 198,   0, 90, 396), -- wall V gx=3 gy 0..6 (gap in row 6)
  (1567, 2,  91, 223,  0,   0), -- open hole, cell (1,3)
  (1567, 2, 289, 223,  0,   0); -- open hole, cell (4,3)

-- 1568 Serpentine (6x7): five dividers make one long winding corridor.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1568, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1568, 1, 355, 421,  0,   0), -- goal, cell (5,6)
  (1568, 0,  66,   0, 90, 396), -- wall V gx=1 gy 0..6 (gap at the bottom)
  (1568, 0, 132,  66, 90, 396), -- wall V gx=2 gy 1..7 (gap at the top)
  (1568, 0, 198,   0, 90, 396), -- wall V gx=3 gy 0..6 (gap at the bottom)
  (1568, 0, 264,  66, 90, 396), -- wall V gx=4 gy 1..7 (gap at the top)
  (1568, 0, 330,   0, 90, 396); -- wall V gx=5 gy 0..6 (gap at the bottom)

-- 1569 Three Lanes (6x7): three marbles in walled lanes; tilt down. Holes wait in the lanes between.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1569, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1569, 3, 157,  25,  0,   0), -- marble, cell (2,0)
  (1569, 3, 289,  25,  0,   0), -- marble, cell (4,0)
  (1569, 1,  25, 421,  0,   0), -- goal, cell (0,6)
  (1569, 1, 157, 421,  0,   0), -- goal, cell (2,6)
  (1569, 1, 289, 421,  0,   0), -- goal, cell (4,6)
  (1569, 0,  66,  66, 90, 330), -- wall V gx=1 gy 1..6
  (1569, 0, 198,  66, 90, 330), -- wall V gx=3 gy 1..6
  (1569, 0, 330,  66, 90, 330), -- wall V gx=5 gy 1..6
  (1569, 2,  91, 223,  0,   0), -- open hole, cell (1,3)
  (1569, 2, 223, 223,  0,   0), -- open hole, cell (3,3)
  (1569, 2, 355, 223,  0,   0); -- open hole, cell (5,3)

-- 1570 Island (6x7): the goal is inside a walled box whose only door faces down (cell (3,4)).
--   Down, right (a post stops the marble under the door), up through the door, left.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1570, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1570, 1, 157, 157,  0,   0), -- goal, cell (2,2)
  (1570, 0, 132, 132,  0, 132), -- wall H gy=2 gx 2..4 (box top)
  (1570, 0, 132, 132, 90, 198), -- wall V gx=2 gy 2..5 (box left)
  (1570, 0, 264, 132, 90, 198), -- wall V gx=4 gy 2..5 (box right)
  (1570, 0, 132, 330,  0,  66), -- wall H gy=5 gx 2..3 (box bottom, door in column 3)
  (1570, 0, 264, 396, 90,  66), -- wall V gx=4 gy 6..7 (post in the bottom row)
  (1570, 2,  91, 289,  0,   0), -- open hole, cell (1,4)
  (1570, 2, 355, 223,  0,   0); -- open hole, cell (5,3)

-- 1571 Switchback (5x7): straight down from the start is a hole; go left first.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1571, 3, 289,  25,  0,   0), -- marble, cell (4,0)
  (1571, 1,  25, 421,  0,   0), -- goal, cell (0,6)
  (1571, 0,  66, 132,  0, 264), -- wall H gy=2 gx 1..5 (gap in column 0)
  (1571, 0,   0, 264,  0, 264), -- wall H gy=4 gx 0..4 (gap in column 4)
  (1571, 2, 289,  91,  0,   0), -- open hole, cell (4,1)
  (1571, 2, 157, 157,  0,   0), -- open hole, cell (2,2)
  (1571, 2, 157, 355,  0,   0); -- open hole, cell (2,5)

-- 1572 Twin Gates (5x7): two marbles above two narrow gates; tilt straight down so both
--   pass their gates between the holes and land in the goals below.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1572, 3,  91,  25,  0,   0), -- marble, cell (1,0)
  (1572, 3, 223,  25,  0,   0), -- marble, cell (3,0)
  (1572, 1,  91, 421,  0,   0), -- goal, cell (1,6)
  (1572, 1, 223, 421,  0,   0), -- goal, cell (3,6)
  (1572, 0,   0, 198,  0,  66), -- wall H gy=3 gx 0..1
  (1572, 0, 132, 198,  0,  66), -- wall H gy=3 gx 2..3 (gates in columns 1 and 3)
  (1572, 0, 264, 198,  0,  66), -- wall H gy=3 gx 4..5
  (1572, 2,  25, 289,  0,   0), -- open hole, cell (0,4)
  (1572, 2, 157, 289,  0,   0), -- open hole, cell (2,4)
  (1572, 2, 289, 289,  0,   0); -- open hole, cell (4,4)

-- 1573 Big Room (6x8): tilt down, then right; a post stops the left marble on its goal.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1573, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1573, 3, 355,  25,  0,   0), -- marble, cell (5,0)
  (1573, 1, 157, 487,  0,   0), -- goal, cell (2,7)
  (1573, 1, 355, 487,  0,   0), -- goal, cell (5,7)
  (1573, 0, 198, 396, 90, 132), -- wall V gx=3 gy 6..8 (post in rows 6..7)
  (1573, 2,  91, 223,  0,   0), -- open hole, cell (1,3)
  (1573, 2, 289, 289,  0,   0); -- open hole, cell (4,4)

-- 1574 Labyrinth (6x8): down, right to the post, up, right, then down the right column;
--   holes wait at the corners where a careless tilt overshoots.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1574, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1574, 1, 355, 487,  0,   0), -- goal, cell (5,7)
  (1574, 0,  66,   0, 90, 198), -- wall V gx=1 gy 0..3
  (1574, 0, 132, 132,  0, 264), -- wall H gy=2 gx 2..6
  (1574, 0, 198, 132, 90, 132), -- wall V gx=3 gy 2..4
  (1574, 0, 264, 264, 90,  66), -- wall V gx=4 gy 4..5 (post in row 4)
  (1574, 0,   0, 330,  0, 132), -- wall H gy=5 gx 0..2
  (1574, 0, 198, 330,  0, 132), -- wall H gy=5 gx 3..5
  (1574, 0, 330, 330, 90, 198), -- wall V gx=5 gy 5..8
  (1574, 2,  91, 223,  0,   0), -- open hole, cell (1,3)
  (1574, 2, 289, 223,  0,   0), -- open hole, cell (4,3)
  (1574, 2, 289, 289,  0,   0), -- open hole, cell (4,4)
  (1574, 2, 157, 421,  0,   0); -- open hole, cell (2,6)

-- 1575 Mirror Finale (6x8): two identical 3-column rooms side by side, one marble in each;
--   every tilt moves both marbles the same way through the same zigzag.
INSERT INTO level_element (level_id, type_id, x, y, rotation, width) VALUES
  (1575, 3,  25,  25,  0,   0), -- marble, cell (0,0)
  (1575, 3, 223,  25,  0,   0), -- marble, cell (3,0)
  (1575, 1, 157, 487,  0,   0), -- goal, cell (2,7)
  (1575, 1, 355, 487,  0,   0), -- goal, cell (5,7)
  (1575, 0, 198,   0, 90, 528), -- wall V gx=3 gy 0..8 (full-height divider)
  (1575, 0,   0, 132,  0, 132), -- wall H gy=2 gx 0..2 (left room, gap in column 2)
  (1575, 0, 198, 132,  0, 132), -- wall H gy=2 gx 3..5 (right room, gap in column 5)
  (1575, 0,  66, 330,  0, 132), -- wall H gy=5 gx 1..3 (left room, gap in column 0)
  (1575, 0, 264, 330,  0, 132), -- wall H gy=5 gx 4..6 (right room, gap in column 3)
  (1575, 2,  25, 223,  0,   0), -- open hole, cell (0,3)
  (1575, 2, 223, 223,  0,   0), -- open hole, cell (3,3)
  (1575, 2,  91, 421,  0,   0), -- open hole, cell (1,6)
  (1575, 2, 289, 421,  0,   0); -- open hole, cell (4,6)

PRAGMA user_version = 200;
