/*
 * Fills a GameMap with the fixed content of one of eight levels. Each buildLevelN first writes a
 * grid of integer cell values through setCell. It then sets the offsets, lap count and time limit,
 * takes objects from map.spritePool to spawn collectable items, and takes objects from map.units
 * to place obstacles. The constructor runs Resources.loadImages, and every obstacle call reads an
 * image field from Resources, so a loader must be built before any level is filled. Items and
 * obstacles each sit in their own try, so an Exception in one block does not stop the other. An
 * Exception among the setCell calls silently ends the whole builder.
 */
package unnamed;

/**
 * Keeps no state of its own: each builder writes only into the GameMap it is given, and nothing
 * here clears that map or its pools before writing.
 */
public final class LevelLoader {
    //////////////////////////////////////////////////////////////////////////////////

    public LevelLoader() throws Exception {
        // Runs once per loader, before any builder can be called; the constructor declares throws
        // Exception, so a failure while loading reaches the caller and no loader is created.
        Resources.loadImages();
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel1(GameMap map) {
        // The outer try covers the whole level. An Exception from any setCell skips the remaining
        // cells, the offsets, items and obstacles, and is swallowed with no message, leaving the
        // map partly filled. Errors such as OutOfMemoryError are not Exceptions and pass through
        // this handler.
        try {

            // The first argument runs 0 to 7 and the second 0 to 6, an 8 by 7 grid of 56 calls; 21
            // is the value written most often.
            map.setCell(0, 0, 12);
            map.setCell(0, 1, 16);
            map.setCell(0, 2, 1);
            map.setCell(0, 3, 1);
            map.setCell(0, 4, 15);
            map.setCell(0, 5, 10);
            map.setCell(0, 6, 21);

            map.setCell(1, 0, 17);
            map.setCell(1, 1, 9);
            map.setCell(1, 2, 21);
            map.setCell(1, 3, 21);
            map.setCell(1, 4, 11);
            map.setCell(1, 5, 19);
            map.setCell(1, 6, 21);

            map.setCell(2, 0, 4);
            map.setCell(2, 1, 21);
            map.setCell(2, 2, 21);
            map.setCell(2, 3, 21);
            map.setCell(2, 4, 21);
            map.setCell(2, 5, 4);
            map.setCell(2, 6, 21);

            map.setCell(3, 0, 18);
            map.setCell(3, 1, 10);
            map.setCell(3, 2, 21);
            map.setCell(3, 3, 21);
            map.setCell(3, 4, 21);
            map.setCell(3, 5, 18);
            map.setCell(3, 6, 10);

            map.setCell(4, 0, 11);
            map.setCell(4, 1, 13);
            map.setCell(4, 2, 15);
            map.setCell(4, 3, 10);
            map.setCell(4, 4, 21);
            map.setCell(4, 5, 11);
            map.setCell(4, 6, 19);

            map.setCell(5, 0, 21);
            map.setCell(5, 1, 21);
            map.setCell(5, 2, 11);
            map.setCell(5, 3, 19);
            map.setCell(5, 4, 21);
            map.setCell(5, 5, 21);
            map.setCell(5, 6, 4);

            map.setCell(6, 0, 21);
            map.setCell(6, 1, 21);
            map.setCell(6, 2, 21);
            map.setCell(6, 3, 18);
            map.setCell(6, 4, 10);
            map.setCell(6, 5, 12);
            map.setCell(6, 6, 20);

            map.setCell(7, 0, 21);
            map.setCell(7, 1, 21);
            map.setCell(7, 2, 21);
            map.setCell(7, 3, 11);
            map.setCell(7, 4, 13);
            map.setCell(7, 5, 14);
            map.setCell(7, 6, 9);

            // The pair 15, 250 is passed again to the first spawn below, so keep the two in step
            // when editing either.
            map.offsetX = 15;
            map.offsetY = 250;
            // Three laps are set in every level in this file.
            map.laps = 3;
            // The time limit is 30 here and in every level except 3 and 7, which set 50.
            map.timeLimit = 30;
           
            //generate items to collect
            int itemNum = 10;
            // A failure partway through this block, for example an exception from obtain or spawn,
            // skips the spawns after it but not the obstacle block.
            try {
                // Each builder opens its items with a spawn at the offset position and 1 as the
                // last argument, while every later spawn passes 2 or 3.
                map.spritePool.obtain().spawn(15, 250, itemNum, 1);

                map.spritePool.obtain().spawn(208, 0, itemNum, 3);

                map.spritePool.obtain().spawn(573, 386, itemNum, 2);

                map.spritePool.obtain().spawn(228, 398, itemNum, 3);
               
            } catch (OutOfMemoryError e) {
                // Both handlers only print the stack trace, so after a failed spawn the method
                // still goes on to place obstacles.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
          
            //create obstacles
            try {
                // Each placement takes a fresh object from map.units and passes an image field
                // from Resources, which the constructor has already loaded; every obstacle in this
                // level passes false.
                map.units.obtain().place(88, 83, Resources.treeBigImage, false);

                map.units.obtain().place(65, 197, Resources.treeSmallImage, false);

                map.units.obtain().place(486, 402, Resources.treeBigImage, false);

                map.units.obtain().place(607, 443, Resources.treeSmallImage, false);

                map.units.obtain().place(398, 181, Resources.tyreImage, false);

                map.units.obtain().place(388, 277, Resources.tyreImage, false);

                map.units.obtain().place(57, 428, Resources.tyreImage, false);

                map.units.obtain().place(259, 469, Resources.tyreImage, false);

                //8 obstacles
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
                // Only an Exception is reported. An OutOfMemoryError from the same block is caught
                // by the empty handler just above and dropped without output.
                System.out.println("Error loading obstacles");
                e.printStackTrace();
            }
        
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel2(GameMap map) {
        // Same steps as buildLevel1 on a 7 by 7 grid of 49 calls. The first line of cells, index
        // 0, is all 21.
        try {
            map.setCell(0, 0, 21);
            map.setCell(0, 1, 21);
            map.setCell(0, 2, 21);
            map.setCell(0, 3, 21);
            map.setCell(0, 4, 21);
            map.setCell(0, 5, 21);
            map.setCell(0, 6, 21);

            // This line repeats level 1's index 0 values exactly: 12, 16, 1, 1, 15, 10, 21.
            map.setCell(1, 0, 12);
            map.setCell(1, 1, 16);
            map.setCell(1, 2, 1);
            map.setCell(1, 3, 1);
            map.setCell(1, 4, 15);
            map.setCell(1, 5, 10);
            map.setCell(1, 6, 21);

            map.setCell(2, 0, 17);
            map.setCell(2, 1, 9);
            map.setCell(2, 2, 21);
            map.setCell(2, 3, 21);
            map.setCell(2, 4, 11);
            map.setCell(2, 5, 7);
            map.setCell(2, 6, 10);

            map.setCell(3, 0, 4);
            map.setCell(3, 1, 21);
            map.setCell(3, 2, 21);
            map.setCell(3, 3, 21);
            map.setCell(3, 4, 21);
            map.setCell(3, 5, 11);
            map.setCell(3, 6, 19);

            map.setCell(4, 0, 3);
            map.setCell(4, 1, 1);
            map.setCell(4, 2, 5);
            map.setCell(4, 3, 21);
            map.setCell(4, 4, 21);
            map.setCell(4, 5, 21);
            map.setCell(4, 6, 4);

            map.setCell(5, 0, 21);
            map.setCell(5, 1, 21);
            map.setCell(5, 2, 4);
            map.setCell(5, 3, 21);
            map.setCell(5, 4, 21);
            map.setCell(5, 5, 12);
            map.setCell(5, 6, 20);

            map.setCell(6, 0, 21);
            map.setCell(6, 1, 21);
            map.setCell(6, 2, 3);
            map.setCell(6, 3, 1);
            map.setCell(6, 4, 1);
            map.setCell(6, 5, 14);
            map.setCell(6, 6, 9);

            // The pair 494, 310 is repeated as the position of the first spawn.
            map.offsetX = 494;
            map.offsetY = 310;
            map.laps = 3;
            map.timeLimit = 30;
            
            //generate items to collect
            int itemNum = 5;
            // This block catches Exception only, and the outer try does the same. An
            // OutOfMemoryError thrown here therefore leaves buildLevel2 before any obstacle is
            // placed.
            try {
                map.spritePool.obtain().spawn(494, 310, itemNum, 1);
                map.spritePool.obtain().spawn(330, 142, itemNum, 2);
                map.spritePool.obtain().spawn(94, 208, itemNum, 2);


                // Passes a literal 10 where the three spawns above pass itemNum, which is 5 in
                // this level.
                map.spritePool.obtain().spawn(341, 480, 10, 3); 
               
            } catch (Exception e) {
            }
            //create obstacles
            try {
                // Seven obstacles. The two cone placements pass true as the last argument, and
                // every tree and tyre passes false.
                map.units.obtain().place(424, 127, Resources.treeSmallImage, false);

                map.units.obtain().place(172, 86, Resources.treeBigImage, false);

                map.units.obtain().place(543, 387, Resources.coneImage, true);

                map.units.obtain().place(465, 444, Resources.coneImage, true);

                map.units.obtain().place(244, 434, Resources.tyreImage, false);

                map.units.obtain().place(232, 512, Resources.tyreImage, false);

                map.units.obtain().place(67, 366, Resources.treeSmallImage, false);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel3(GameMap map) {
        // A 9 by 9 grid of 81 calls, the largest square grid here. The lines for first index 0 and
        // 1 are all 21, so the written pattern starts at index 2.
        try {
            map.setCell(0, 0, 21);
            map.setCell(0, 1, 21);
            map.setCell(0, 2, 21);
            map.setCell(0, 3, 21);
            map.setCell(0, 4, 21);
            map.setCell(0, 5, 21);
            map.setCell(0, 6, 21);
            map.setCell(0, 7, 21);
            map.setCell(0, 8, 21);

            map.setCell(1, 0, 21);
            map.setCell(1, 1, 21);
            map.setCell(1, 2, 21);
            map.setCell(1, 3, 21);
            map.setCell(1, 4, 21);
            map.setCell(1, 5, 21);
            map.setCell(1, 6, 21);
            map.setCell(1, 7, 21);
            map.setCell(1, 8, 21);

            // Stretches the opening run of levels 1 and 2 (12, 16, 1, 1, 15, 10) to 12, 16, five 1
            // values, 15, 10 to fill nine cells.
            map.setCell(2, 0, 12);
            map.setCell(2, 1, 16);
            map.setCell(2, 2, 1);
            map.setCell(2, 3, 1);
            map.setCell(2, 4, 1);
            map.setCell(2, 5, 1);
            map.setCell(2, 6, 1);
            map.setCell(2, 7, 15);
            map.setCell(2, 8, 10);

            map.setCell(3, 0, 17);
            map.setCell(3, 1, 9);
            map.setCell(3, 2, 21);
            map.setCell(3, 3, 21);
            map.setCell(3, 4, 21);
            map.setCell(3, 5, 21);
            map.setCell(3, 6, 21);
            map.setCell(3, 7, 11);
            map.setCell(3, 8, 19);

            map.setCell(4, 0, 4);
            map.setCell(4, 1, 21);
            map.setCell(4, 2, 21);
            map.setCell(4, 3, 21);
            map.setCell(4, 4, 21);
            map.setCell(4, 5, 21);
            map.setCell(4, 6, 21);
            map.setCell(4, 7, 21);
            map.setCell(4, 8, 4);

            map.setCell(5, 0, 4);
            map.setCell(5, 1, 21);
            map.setCell(5, 2, 21);
            map.setCell(5, 3, 21);
            map.setCell(5, 4, 21);
            map.setCell(5, 5, 21);
            map.setCell(5, 6, 21);
            map.setCell(5, 7, 21);
            map.setCell(5, 8, 4);

            map.setCell(6, 0, 18);
            map.setCell(6, 1, 10);
            map.setCell(6, 2, 21);
            map.setCell(6, 3, 21);
            map.setCell(6, 4, 21);
            map.setCell(6, 5, 21);
            map.setCell(6, 6, 21);
            map.setCell(6, 7, 21);
            map.setCell(6, 8, 4);

            map.setCell(7, 0, 11);
            map.setCell(7, 1, 13);
            map.setCell(7, 2, 15);
            map.setCell(7, 3, 10);
            map.setCell(7, 4, 21);
            map.setCell(7, 5, 21);
            map.setCell(7, 6, 21);
            map.setCell(7, 7, 12);
            map.setCell(7, 8, 20);

            map.setCell(8, 0, 21);
            map.setCell(8, 1, 21);
            map.setCell(8, 2, 11);
            map.setCell(8, 3, 13);
            map.setCell(8, 4, 1);
            map.setCell(8, 5, 1);
            map.setCell(8, 6, 1);
            map.setCell(8, 7, 14);
            map.setCell(8, 8, 9);

            // The pair 170, 391 is repeated as the position of the first spawn after the obstacle
            // block.
            map.offsetX = 170;
            map.offsetY = 391;
            map.laps = 3;
            // 50 instead of the 30 used by most levels.
            map.timeLimit = 50;

            //create obstacles
            try {
                // Unlike the other builders, this level places obstacles before spawning items.
                // The block holds 29 placements, mostly tyres, and catches Exception only.
                map.units.obtain().place(424, 127, Resources.treeSmallImage, false);

                map.units.obtain().place(396, 191, Resources.treeBigImage, false);

                map.units.obtain().place(401, 276, Resources.treeBigImage, false);

                map.units.obtain().place(471, 357, Resources.treeBigImage, false);

                map.units.obtain().place(409, 434, Resources.treeBigImage, false);

                map.units.obtain().place(469, 531, Resources.treeBigImage, false);

                // Four tyres step from 599, 597 to 636, 563, moving about 11 to 15 in x and 10 to
                // 13 in y each time, which forms a short diagonal row.
                map.units.obtain().place(599, 597, Resources.tyreImage, false);

                map.units.obtain().place(610, 586, Resources.tyreImage, false);

                map.units.obtain().place(621, 576, Resources.tyreImage, false);

                map.units.obtain().place(636, 563, Resources.tyreImage, false);

                // Another group of four tyres with y between 588 and 612, placed close together
                // near x 256 to 305.
                map.units.obtain().place(305, 612, Resources.tyreImage, false);

                map.units.obtain().place(286, 601, Resources.tyreImage, false);

                map.units.obtain().place(256, 590, Resources.tyreImage, false);

                map.units.obtain().place(271, 588, Resources.tyreImage, false);


                // Three tyres climb from 255, 131 to 286, 93; the groups that follow are built the
                // same way with two or three closely spaced tyres.
                map.units.obtain().place(255, 131, Resources.tyreImage, false);

                map.units.obtain().place(268, 110, Resources.tyreImage, false);

                map.units.obtain().place(286, 93, Resources.tyreImage, false);

                map.units.obtain().place(610, 270, Resources.tyreImage, false);

                map.units.obtain().place(221, 33, Resources.tyreImage, false);

                map.units.obtain().place(202, 38, Resources.tyreImage, false);

                map.units.obtain().place(188, 47, Resources.tyreImage, false);

                map.units.obtain().place(567, 18, Resources.tyreImage, false);

                map.units.obtain().place(582, 26, Resources.tyreImage, false);

                map.units.obtain().place(598, 38, Resources.tyreImage, false);

                map.units.obtain().place(648, 334, Resources.tyreImage, false);

                map.units.obtain().place(637, 322, Resources.tyreImage, false);

                map.units.obtain().place(733, 302, Resources.tyreImage, false);

                map.units.obtain().place(738, 313, Resources.tyreImage, false);

                map.units.obtain().place(728, 290, Resources.tyreImage, false);

            } catch (Exception e) {
            }
            //generate items to collect
            int itemNum = 8;
            // Items come after obstacles here. An OutOfMemoryError while placing obstacles is not
            // caught by the obstacle handler or the outer try, so it leaves the method before any
            // item spawns.
            try {

                // Uses the offset pair 170, 391 and 1, the same opening pattern as the other
                // levels, with itemNum 8.
                map.spritePool.obtain().spawn(170, 391, itemNum, 1);

                map.spritePool.obtain().spawn(401, 6, itemNum, 3);
                map.spritePool.obtain().spawn(650, 413, itemNum, 2);
                map.spritePool.obtain().spawn(430, 646, itemNum, 3);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel4(GameMap map) {
        // A 10 by 7 grid of 70 calls, with the first index running 0 to 9.
        try {
            map.setCell(0, 0, 21);
            map.setCell(0, 1, 12);
            map.setCell(0, 2, 16);
            map.setCell(0, 3, 1);
            map.setCell(0, 4, 15);
            map.setCell(0, 5, 10);
            map.setCell(0, 6, 21);

            map.setCell(1, 0, 2);
            map.setCell(1, 1, 14);
            map.setCell(1, 2, 9);
            map.setCell(1, 3, 21);
            map.setCell(1, 4, 11);
            map.setCell(1, 5, 7);
            map.setCell(1, 6, 10);

            map.setCell(2, 0, 4);
            map.setCell(2, 1, 21);
            map.setCell(2, 2, 21);
            map.setCell(2, 3, 21);
            map.setCell(2, 4, 21);
            map.setCell(2, 5, 11);
            map.setCell(2, 6, 19);

            map.setCell(3, 0, 18);
            map.setCell(3, 1, 10);
            map.setCell(3, 2, 21);
            map.setCell(3, 3, 21);
            map.setCell(3, 4, 21);
            map.setCell(3, 5, 21);
            map.setCell(3, 6, 4);

            map.setCell(4, 0, 11);
            map.setCell(4, 1, 7);
            map.setCell(4, 2, 10);
            map.setCell(4, 3, 21);
            map.setCell(4, 4, 21);
            map.setCell(4, 5, 21);
            map.setCell(4, 6, 4);

            map.setCell(5, 0, 21);
            map.setCell(5, 1, 11);
            map.setCell(5, 2, 7);
            map.setCell(5, 3, 10);
            map.setCell(5, 4, 21);
            map.setCell(5, 5, 21);
            map.setCell(5, 6, 4);

            map.setCell(6, 0, 21);
            map.setCell(6, 1, 21);
            map.setCell(6, 2, 11);
            map.setCell(6, 3, 19);
            map.setCell(6, 4, 21);
            map.setCell(6, 5, 21);
            map.setCell(6, 6, 4);

            map.setCell(7, 0, 2);
            map.setCell(7, 1, 5);
            map.setCell(7, 2, 12);
            map.setCell(7, 3, 20);
            map.setCell(7, 4, 21);
            map.setCell(7, 5, 21);
            map.setCell(7, 6, 4);

            map.setCell(8, 0, 4);
            map.setCell(8, 1, 3);
            map.setCell(8, 2, 14);
            map.setCell(8, 3, 9);
            map.setCell(8, 4, 21);
            map.setCell(8, 5, 12);
            map.setCell(8, 6, 20);

            map.setCell(9, 0, 3);
            map.setCell(9, 1, 1);
            map.setCell(9, 2, 1);
            map.setCell(9, 3, 1);
            map.setCell(9, 4, 1);
            map.setCell(9, 5, 14);
            map.setCell(9, 6, 9);

            // The pair 734, 351 is repeated as the position of the first spawn below.
            map.offsetX = 734;
            map.offsetY = 351;
            map.laps = 3;
            map.timeLimit = 30;
      
            //generate items to collect
            int itemNum = 10;
            // Five spawns, one more than levels 1 to 3. This handler catches Exception only, so an
            // OutOfMemoryError here ends the method before the obstacles.
            try {

                map.spritePool.obtain().spawn(734, 351, itemNum, 1);

                map.spritePool.obtain().spawn(574, 61, itemNum, 2);
                map.spritePool.obtain().spawn(555, 239, itemNum, 3);
                map.spritePool.obtain().spawn(184, 2, itemNum, 3);
                map.spritePool.obtain().spawn(278, 479, itemNum, 3);

            } catch (Exception e) {
            }
          
            //create obstacles
            try {
                // Ten obstacles. The three cones pass true, and the trees and tyres pass false.
                map.units.obtain().place(590, 157, Resources.treeSmallImage, false);

                map.units.obtain().place(78, 304, Resources.treeBigImage, false);

                map.units.obtain().place(662, 72, Resources.treeSmallImage, false);

                map.units.obtain().place(652, 398, Resources.treeSmallImage, false);

                map.units.obtain().place(248, 24, Resources.coneImage, true);

                map.units.obtain().place(35, 361, Resources.coneImage, true);

                map.units.obtain().place(787, 374, Resources.coneImage, true);

                map.units.obtain().place(152, 64, Resources.tyreImage, false);

                map.units.obtain().place(556, 223, Resources.tyreImage, false);

                map.units.obtain().place(47, 445, Resources.treeSmallImage, false);
            
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel5(GameMap map) {
        // An 8 by 9 grid of 72 calls, with the first index running 0 to 7 and the second 0 to 8.
        try {
            // The index 0 line runs 12, 16, then six 1 values, then 5, the longest run of 1 in
            // this level.
            map.setCell(0, 0, 12);
            map.setCell(0, 1, 16);
            map.setCell(0, 2, 1);
            map.setCell(0, 3, 1);
            map.setCell(0, 4, 1);
            map.setCell(0, 5, 1);
            map.setCell(0, 6, 1);
            map.setCell(0, 7, 1);
            map.setCell(0, 8, 5);

            map.setCell(1, 0, 17);
            map.setCell(1, 1, 9);
            map.setCell(1, 2, 21);
            map.setCell(1, 3, 21);
            map.setCell(1, 4, 21);
            map.setCell(1, 5, 21);
            map.setCell(1, 6, 21);
            map.setCell(1, 7, 12);
            map.setCell(1, 8, 20);

            map.setCell(2, 0, 4);
            map.setCell(2, 1, 21);
            map.setCell(2, 2, 21);
            map.setCell(2, 3, 21);
            map.setCell(2, 4, 12);
            map.setCell(2, 5, 16);
            map.setCell(2, 6, 1);
            map.setCell(2, 7, 14);
            map.setCell(2, 8, 9);

            map.setCell(3, 0, 18);
            map.setCell(3, 1, 10);
            map.setCell(3, 2, 21);
            map.setCell(3, 3, 21);
            map.setCell(3, 4, 17);
            map.setCell(3, 5, 9);
            map.setCell(3, 6, 21);
            map.setCell(3, 7, 21);
            map.setCell(3, 8, 21);

            map.setCell(4, 0, 11);
            map.setCell(4, 1, 7);
            map.setCell(4, 2, 10);
            map.setCell(4, 3, 21);
            map.setCell(4, 4, 18);
            map.setCell(4, 5, 10);
            map.setCell(4, 6, 21);
            map.setCell(4, 7, 21);
            map.setCell(4, 8, 21);

            map.setCell(5, 0, 21);
            map.setCell(5, 1, 11);
            map.setCell(5, 2, 7);
            map.setCell(5, 3, 10);
            map.setCell(5, 4, 11);
            map.setCell(5, 5, 19);
            map.setCell(5, 6, 21);
            map.setCell(5, 7, 21);
            map.setCell(5, 8, 21);

            map.setCell(6, 0, 21);
            map.setCell(6, 1, 21);
            map.setCell(6, 2, 11);
            map.setCell(6, 3, 7);
            map.setCell(6, 4, 10);
            map.setCell(6, 5, 4);
            map.setCell(6, 6, 21);
            map.setCell(6, 7, 21);
            map.setCell(6, 8, 21);

            map.setCell(7, 0, 21);
            map.setCell(7, 1, 21);
            map.setCell(7, 2, 21);
            map.setCell(7, 3, 11);
            map.setCell(7, 4, 13);
            map.setCell(7, 5, 6);
            map.setCell(7, 6, 21);
            map.setCell(7, 7, 21);
            map.setCell(7, 8, 21);

            // The pair 16, 379 is repeated as the position of the first spawn below.
            map.offsetX = 16;
            map.offsetY = 379;
            map.laps = 3;
            map.timeLimit = 30;
            
            //generate items to collect
            int itemNum = 10;
            // Four spawns. This handler catches Exception only, so an OutOfMemoryError here skips
            // the obstacle block.
            try {
               
                map.spritePool.obtain().spawn(16, 379, itemNum, 1);

                map.spritePool.obtain().spawn(201, 1, itemNum, 3);
                map.spritePool.obtain().spawn(571, 389, itemNum, 2);
                map.spritePool.obtain().spawn(13, 621, itemNum, 2);

            } catch (Exception e) {
            }
            
            //create obstacles
            try {
                // Eight obstacles. The single cone passes true, and every other obstacle passes
                // false.
                map.units.obtain().place(229, 487, Resources.treeBigImage, false);

                map.units.obtain().place(74, 572, Resources.treeSmallImage, false);

                map.units.obtain().place(71, 490, Resources.treeSmallImage, false);

                map.units.obtain().place(499, 350, Resources.treeSmallImage, false);

                map.units.obtain().place(89, 109, Resources.coneImage, true);

                map.units.obtain().place(622, 426, Resources.tyreImage, false);

                map.units.obtain().place(331, 24, Resources.tyreImage, false);

                map.units.obtain().place(80, 3, Resources.tyreImage, false);

            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel6(GameMap map) {
        // From here the calls are grouped by the second argument: each block fixes the second
        // index and runs the first from 0 to 7. Together the blocks still cover an 8 by 8 grid of
        // 64 calls.
        try {
            // Reading across the blocks with the first index fixed at 0 gives 21, 12, 16, 1, 1,
            // 15, 10, 21. This is the same run that opens levels 1 and 2, here laid along the
            // second index.
            map.setCell(0, 0, 21);
            map.setCell(1, 0, 12);
            map.setCell(2, 0, 17);
            map.setCell(3, 0, 4);
            map.setCell(4, 0, 18);
            map.setCell(5, 0, 11);
            map.setCell(6, 0, 21);
            map.setCell(7, 0, 21);

            map.setCell(0, 1, 12);
            map.setCell(1, 1, 8);
            map.setCell(2, 1, 9);
            map.setCell(3, 1, 21);
            map.setCell(4, 1, 10);
            map.setCell(5, 1, 13);
            map.setCell(6, 1, 21);
            map.setCell(7, 1, 21);

            map.setCell(0, 2, 16);
            map.setCell(1, 2, 9);
            map.setCell(2, 2, 21);
            map.setCell(3, 2, 21);
            map.setCell(4, 2, 12);
            map.setCell(5, 2, 14);
            map.setCell(6, 2, 21);
            map.setCell(7, 2, 21);

            map.setCell(0, 3, 1);
            map.setCell(1, 3, 21);
            map.setCell(2, 3, 2);
            map.setCell(3, 3, 4);
            map.setCell(4, 3, 20);
            map.setCell(5, 3, 9);
            map.setCell(6, 3, 21);
            map.setCell(7, 3, 21);

            map.setCell(0, 4, 1);
            map.setCell(1, 4, 21);
            map.setCell(2, 4, 5);
            map.setCell(3, 4, 4);
            map.setCell(4, 4, 4);
            map.setCell(5, 4, 4);
            map.setCell(6, 4, 3);
            map.setCell(7, 4, 21);

            map.setCell(0, 5, 15);
            map.setCell(1, 5, 11);
            map.setCell(2, 5, 21);
            map.setCell(3, 5, 21);
            map.setCell(4, 5, 2);
            map.setCell(5, 5, 4);
            map.setCell(6, 5, 6);
            map.setCell(7, 5, 21);

            map.setCell(0, 6, 10);
            map.setCell(1, 6, 19);
            map.setCell(2, 6, 4);
            map.setCell(3, 6, 4);
            map.setCell(4, 6, 6);
            map.setCell(5, 6, 21);
            map.setCell(6, 6, 21);
            map.setCell(7, 6, 21);

            // Every cell with second index 7 gets 21.
            map.setCell(0, 7, 21);
            map.setCell(1, 7, 21);
            map.setCell(2, 7, 21);
            map.setCell(3, 7, 21);
            map.setCell(4, 7, 21);
            map.setCell(5, 7, 21);
            map.setCell(6, 7, 21);
            map.setCell(7, 7, 21);

            // These offsets must be assigned before the item block, because the first spawn reads
            // map.offsetX and map.offsetY directly.
            map.offsetX = 20;
            map.offsetY = 283;
            map.laps = 3;
            map.timeLimit = 30;
            
            //generate items to collect
           int itemNum = 20;


             try {
                // Reads the offsets 20, 283 set above. It passes a literal 10 rather than itemNum,
                // so the value 20 reaches only the two spawns after it.
                map.spritePool.obtain().spawn(map.offsetX, map.offsetY, 10, 1);

                map.spritePool.obtain().spawn(200, 20, itemNum, 3);
                map.spritePool.obtain().spawn(200, 340, itemNum, 3);

            } catch (Exception e) {
            }

            //create obstacles
            try {
                // Fourteen obstacles. The three cones pass true; the trees and tyres pass false.
                map.units.obtain().place(229, 50, Resources.treeBigImage, false);

                map.units.obtain().place(44, 90, Resources.treeSmallImage, false);

                map.units.obtain().place(440, 250, Resources.treeBigImage, false);

                map.units.obtain().place(520, 430, Resources.treeSmallImage, false);

                map.units.obtain().place(118, 432, Resources.treeSmallImage, false);

                map.units.obtain().place(161, 28, Resources.tyreImage, false);

                map.units.obtain().place(181, 19, Resources.tyreImage, false);

                map.units.obtain().place(151, 40, Resources.tyreImage, false);

                map.units.obtain().place(439, 74, Resources.coneImage, true);

                map.units.obtain().place(455, 105, Resources.coneImage, true);

                map.units.obtain().place(243, 320, Resources.tyreImage, false);

                map.units.obtain().place(191, 269, Resources.coneImage, true);

                map.units.obtain().place(469, 208, Resources.tyreImage, false);

                map.units.obtain().place(296, 155, Resources.treeSmallImage, false);

            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel7(GameMap map) {
        // Grouped by the second index like level 6. The blocks for second index 0 to 8 each cover
        // first index 0 to 9, which makes 90 calls.
        try {
            map.setCell(0, 0, 2);
            map.setCell(1, 0, 4);
            map.setCell(2, 0, 3);
            map.setCell(3, 0, 21);
            map.setCell(4, 0, 21);
            map.setCell(5, 0, 21);
            map.setCell(6, 0, 21);
            map.setCell(7, 0, 21);
            map.setCell(8, 0, 21);
            map.setCell(9, 0, 21);

            map.setCell(0, 1, 1);
            map.setCell(1, 1, 21);
            map.setCell(2, 1, 15);
            map.setCell(3, 1, 11);
            map.setCell(4, 1, 21);
            map.setCell(5, 1, 21);
            map.setCell(6, 1, 12);
            map.setCell(7, 1, 17);
            map.setCell(8, 1, 3);
            map.setCell(9, 1, 21);

            map.setCell(0, 2, 1);
            map.setCell(1, 2, 21);
            map.setCell(2, 2, 10);
            map.setCell(3, 2, 7);
            map.setCell(4, 2, 11);
            map.setCell(5, 2, 12);
            map.setCell(6, 2, 8);
            map.setCell(7, 2, 9);
            map.setCell(8, 2, 1);
            map.setCell(9, 2, 21);

            map.setCell(0, 3, 5);
            map.setCell(1, 3, 3);
            map.setCell(2, 3, 21);
            map.setCell(3, 3, 10);
            map.setCell(4, 3, 19);
            map.setCell(5, 3, 20);
            map.setCell(6, 3, 9);
            map.setCell(7, 3, 21);
            map.setCell(8, 3, 1);
            map.setCell(9, 3, 21);

            map.setCell(0, 4, 21);
            map.setCell(1, 4, 1);
            map.setCell(2, 4, 12);
            map.setCell(3, 4, 17);
            map.setCell(4, 4, 4);
            map.setCell(5, 4, 4);
            map.setCell(6, 4, 4);
            map.setCell(7, 4, 3);
            map.setCell(8, 4, 1);
            map.setCell(9, 4, 21);

            map.setCell(0, 5, 21);
            map.setCell(1, 5, 1);
            map.setCell(2, 5, 16);
            map.setCell(3, 5, 9);
            map.setCell(4, 5, 21);
            map.setCell(5, 5, 21);
            map.setCell(6, 5, 21);
            map.setCell(7, 5, 1);
            map.setCell(8, 5, 1);
            map.setCell(9, 5, 21);

            map.setCell(0, 6, 21);
            map.setCell(1, 6, 1);
            map.setCell(2, 6, 1);
            map.setCell(3, 6, 21);
            map.setCell(4, 6, 21);
            map.setCell(5, 6, 21);
            map.setCell(6, 6, 21);
            map.setCell(7, 6, 5);
            map.setCell(8, 6, 6);
            map.setCell(9, 6, 21);

            map.setCell(0, 7, 21);
            map.setCell(1, 7, 1);
            map.setCell(2, 7, 1);
            map.setCell(3, 7, 21);
            map.setCell(4, 7, 21);
            map.setCell(5, 7, 21);
            map.setCell(6, 7, 21);
            map.setCell(7, 7, 21);
            map.setCell(8, 7, 21);
            map.setCell(9, 7, 21);

            map.setCell(0, 8, 21);
            map.setCell(1, 8, 1);
            map.setCell(2, 8, 1);
            map.setCell(3, 8, 21);
            map.setCell(4, 8, 21);
            map.setCell(5, 8, 21);
            map.setCell(6, 8, 21);
            map.setCell(7, 8, 21);
            map.setCell(8, 8, 21);
            map.setCell(9, 8, 21);

            // For second index 9 only first indices 1, 2 and 3 receive a setCell call in this
            // builder.
            map.setCell(1, 9, 5);
            map.setCell(2, 9, 6);
            map.setCell(3, 9, 21);

            // The offsets 90, 561 are read by the first spawn below, so they must stay ahead of
            // the item block.
            map.offsetX = 90;
            map.offsetY = 561;
            map.laps = 3;
            // One of the two levels with a time limit of 50.
            map.timeLimit = 50;
            
            // itemNum is 5, but it reaches only the first spawn; the three later spawns pass a
            // literal 10.
            int itemNum = 5;
            // Both this block and the obstacle block catch Exception only, so an OutOfMemoryError
            // in either leaves the method.
            try {
                map.spritePool.obtain().spawn(map.offsetX, map.offsetY, itemNum, 1);

                map.spritePool.obtain().spawn(10, 207, 10, 2);
                map.spritePool.obtain().spawn(410, 250, 10, 3);
                map.spritePool.obtain().spawn(650, 450, 10, 2);

            } catch (Exception e) {
            }

             //create obstacles
            try {
               
                // Twenty-two obstacles in four groups separated by blank lines, and every cone
                // passes true. An exception in one group skips all later groups.
                map.units.obtain().place(100, 200, Resources.treeBigImage, false);
                map.units.obtain().place(150, 220, Resources.treeSmallImage, false);
                map.units.obtain().place(10, 220, Resources.coneImage, true);
                map.units.obtain().place(654, 40, Resources.treeSmallImage, false);
                
                // Seven tyres. Three sit between 234, 200 and 256, 225, and the rest form pairs
                // near x 285 to 304 and x 610 to 622.
                map.units.obtain().place(256, 225, Resources.tyreImage, true);
                map.units.obtain().place(234, 200, Resources.tyreImage, false);
                map.units.obtain().place(245, 213, Resources.tyreImage, false);
                map.units.obtain().place(622, 148, Resources.tyreImage, false);
                map.units.obtain().place(285, 408, Resources.tyreImage, false);
                map.units.obtain().place(304, 400, Resources.tyreImage, false);
                map.units.obtain().place(610, 154, Resources.tyreImage, false);
               
                // Trees and cones with y up to 795, the largest y values used in this file.
                map.units.obtain().place(267, 706, Resources.treeBigImage, false);
                map.units.obtain().place(214, 769, Resources.treeSmallImage, false);
                map.units.obtain().place(86, 795, Resources.treeBigImage, false);
                map.units.obtain().place(55, 700, Resources.treeSmallImage, false);
                map.units.obtain().place(40, 646, Resources.treeBigImage, false);
                map.units.obtain().place(144, 790, Resources.treeSmallImage, false);
                map.units.obtain().place(78, 497, Resources.coneImage, true); 
                map.units.obtain().place(79, 527, Resources.coneImage, true); 
                map.units.obtain().place(86, 419, Resources.coneImage, true); 
                
                // Two big trees close the list; any exception before them leaves them unplaced.
                map.units.obtain().place(604, 565, Resources.treeBigImage, false);
                map.units.obtain().place(549, 509, Resources.treeBigImage, false);

            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////////////////////////

    public final void buildLevel8(GameMap map) {
        // A 9 by 8 grid of 72 calls, where the first index runs 0 to 8 and the second 0 to 7. The
        // index 0 line is all 21.
        try {
            map.setCell(0, 0, 21);
            map.setCell(0, 1, 21);
            map.setCell(0, 2, 21);
            map.setCell(0, 3, 21);
            map.setCell(0, 4, 21);
            map.setCell(0, 5, 21);
            map.setCell(0, 6, 21);
            map.setCell(0, 7, 21);

            map.setCell(1, 0, 2);
            map.setCell(1, 1, 15);
            map.setCell(1, 2, 10);
            map.setCell(1, 3, 12);
            map.setCell(1, 4, 16);
            map.setCell(1, 5, 1);
            map.setCell(1, 6, 1);
            map.setCell(1, 7, 5);

            map.setCell(2, 0, 4);
            map.setCell(2, 1, 11);
            map.setCell(2, 2, 13);
            map.setCell(2, 3, 14);
            map.setCell(2, 4, 9);
            map.setCell(2, 5, 21);
            map.setCell(2, 6, 12);
            map.setCell(2, 7, 20);

            map.setCell(3, 0, 4);
            map.setCell(3, 1, 21);
            map.setCell(3, 2, 21);
            map.setCell(3, 3, 21);
            map.setCell(3, 4, 21);
            map.setCell(3, 5, 21);
            map.setCell(3, 6, 17);
            map.setCell(3, 7, 9);

            map.setCell(4, 0, 3);
            map.setCell(4, 1, 5);
            map.setCell(4, 2, 2);
            map.setCell(4, 3, 1);
            map.setCell(4, 4, 15);
            map.setCell(4, 5, 10);
            map.setCell(4, 6, 4);
            map.setCell(4, 7, 21);

            map.setCell(5, 0, 21);
            map.setCell(5, 1, 4);
            map.setCell(5, 2, 18);
            map.setCell(5, 3, 10);
            map.setCell(5, 4, 11);
            map.setCell(5, 5, 19);
            map.setCell(5, 6, 4);
            map.setCell(5, 7, 21);

            map.setCell(6, 0, 21);
            map.setCell(6, 1, 4);
            map.setCell(6, 2, 11);
            map.setCell(6, 3, 19);
            map.setCell(6, 4, 21);
            map.setCell(6, 5, 4);
            map.setCell(6, 6, 4);
            map.setCell(6, 7, 21);

            map.setCell(7, 0, 2);
            map.setCell(7, 1, 6);
            map.setCell(7, 2, 21);
            map.setCell(7, 3, 4);
            map.setCell(7, 4, 21);
            map.setCell(7, 5, 3);
            map.setCell(7, 6, 6);
            map.setCell(7, 7, 21);

            map.setCell(8, 0, 3);
            map.setCell(8, 1, 1);
            map.setCell(8, 2, 1);
            map.setCell(8, 3, 6);
            map.setCell(8, 4, 21);
            map.setCell(8, 5, 21);
            map.setCell(8, 6, 21);
            map.setCell(8, 7, 21);

            // The pair 96, 465 is repeated as the position of the first spawn below.
            map.offsetX = 96;
            map.offsetY = 465;
            map.laps = 3;
            map.timeLimit = 30;
           

            //generate items to collect
            int itemNum = 10;
           
              // Five spawns, all passing itemNum 10. This handler catches Exception only, so an
              // OutOfMemoryError here skips the obstacle block.
              try {
                map.spritePool.obtain().spawn(96, 465, itemNum, 1);

                map.spritePool.obtain().spawn(227, 1, itemNum, 3);
                map.spritePool.obtain().spawn(653, 159, itemNum, 2);
                map.spritePool.obtain().spawn(334, 272, itemNum, 2);
                map.spritePool.obtain().spawn(404, 480, itemNum, 3);


            } catch (Exception e) {
            }

             //create obstacles
            try {
               
                // Thirty obstacles, all trees or tyres, and every one passes false. A failure
                // partway skips the placements after it.
                map.units.obtain().place(224, 101, Resources.treeBigImage, false); 
                map.units.obtain().place(242, 247, Resources.treeBigImage, false); 
                map.units.obtain().place(237, 408, Resources.treeBigImage, false); 
                map.units.obtain().place(528, 164, Resources.treeSmallImage, false); 
               
                // Four tyres clustered near 552 to 581 in x and 472 to 557 in y.
                map.units.obtain().place(581, 552, Resources.tyreImage, false); 
                map.units.obtain().place(555, 557, Resources.tyreImage, false); 
                map.units.obtain().place(569, 555, Resources.tyreImage, false); 
                map.units.obtain().place(552, 472, Resources.tyreImage, false); 
               
                map.units.obtain().place(344, 170, Resources.tyreImage, false); 
                map.units.obtain().place(359, 159, Resources.tyreImage, false); 
                map.units.obtain().place(352, 401, Resources.tyreImage, false); 
               
                // Six tyres spread near the right edge, with x between 538 and 700.
                map.units.obtain().place(634, 227, Resources.tyreImage, false); 
                map.units.obtain().place(681, 7, Resources.tyreImage, false); 
                map.units.obtain().place(700, 271, Resources.tyreImage, false); 
                map.units.obtain().place(538, 68, Resources.tyreImage, false); 
                map.units.obtain().place(683, 284, Resources.tyreImage, false); 
                map.units.obtain().place(700, 24, Resources.tyreImage, false); 

                map.units.obtain().place(410, 263, Resources.treeSmallImage, false); 
                
                // Six more tyres to the left, with x between 91 and 225.
                map.units.obtain().place(142, 245, Resources.tyreImage, false); 
                map.units.obtain().place(225, 224, Resources.tyreImage, false); 
                map.units.obtain().place(146, 227, Resources.tyreImage, false); 
                map.units.obtain().place(155, 366, Resources.tyreImage, false); 
                map.units.obtain().place(158, 80, Resources.tyreImage, false); 
                map.units.obtain().place(91, 25, Resources.tyreImage, false); 
    
                map.units.obtain().place(397, 69, Resources.tyreImage, false); 
                map.units.obtain().place(158, 506, Resources.treeSmallImage, false); 

                // Three tyres step along y 476 to 480, and a small tree closes the list.
                map.units.obtain().place(463, 476, Resources.tyreImage, false); 
                map.units.obtain().place(482, 478, Resources.tyreImage, false); 
                map.units.obtain().place(517, 480, Resources.tyreImage, false); 
                map.units.obtain().place(367, 442, Resources.treeSmallImage, false); 

            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }
            
        } catch (Exception e) {
        }
    }
}
