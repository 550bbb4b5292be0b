/*
 * Compacts the launcher's desktop layout: desktop items are grouped by screen, then each screen
 * keeps its multi-cell items in place, moves resizable folder targets to a usable 2x2 block, and
 * packs single-cell items into the remaining cells in cell order. autoArrangeItems drives the pass
 * under the background model's lock, recordScreenItems arranges one screen, and
 * placeRemainingItems with its two helpers pushes overflow onto later screens. Leftovers still
 * unplaced after the last stored screen cause new screens to be created until nothing remains.
 * Every move goes through updateItemPosition, which persists changed positions to the database.
 */
package com.transsion.xlauncher.policy;

import android.content.Context;
import android.util.LongSparseArray;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.folder.FolderUtils;

import app.config2.LauncherConfig;
import app.config2.LauncherFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GridPlacementPolicy {

    /**
     * Places each overflow item, in list order, at the first 2x2 block that
     * FolderUtils.findUsableFolderPosition reports when searching from cell (0,0), then drops it
     * from remainingAll. The first item with no usable block (a coordinate below 0) stops the
     * loop, so it and every item after it stay in the list for the next screen.
     */
    private static void placeItemsInFreeSpace(Context context, final long newScreenID,
                                              int countX, int countY,
                                              ItemInfo[][] grid,
                                              ArrayList<ItemInfo> remainingAll) {
        Iterator<ItemInfo> remainingItemIterator = remainingAll.iterator();
        while (remainingItemIterator.hasNext()) {
            ItemInfo remainingItem = remainingItemIterator.next();
            int[] coord = FolderUtils
                    .findUsableFolderPosition(grid, remainingItem, 0, 0, countX, countY);
            int x1 = coord[0];
            int y1 = coord[1];
            if (x1 >= 0 && y1 >= 0) {
                updateItemPosition(context, remainingItem, x1, y1, newScreenID);
                // Marks the block spanning x1..x1+1 and y1..y1+1, the same 2x2 footprint
                // recordScreenItems gives relocated folders, so later searches on this grid treat
                // it as taken.
                for (int x = x1; x <= x1 + 1; x++) {
                    for (int y = y1; y <= y1 + 1; y++) {
                        grid[x][y] = remainingItem;
                    }
                }
                remainingItemIterator.remove();
            } else {
                break;
            }
        }
    }

    /**
     * Overflow placement for one screen: single-cell leftovers in remainingInitialSpace go first
     * into the grid's empty cells, then the 2x2 leftovers in remainingAll are tried, but only if
     * the single-cell pass did not report the grid full. Both lists shrink in place as items are
     * placed.
     */
    private static void placeRemainingItems(Context context,
                                            long newScreenID, int countX, int countY,
                                            ItemInfo[][] grid,
                                            ArrayList<ItemInfo> remainingAll,
                                            ArrayList<ItemInfo> remainingInitialSpace) {
        if (grid == null) {
            return;
        }

        // Fill empty cells first, then find free positions for the rest
        boolean emptyOccupied = true;
        if (!remainingInitialSpace.isEmpty()) {
            emptyOccupied = fillEmptyCells(context, newScreenID, countX, countY,
                    grid, remainingInitialSpace);
        }
        if (emptyOccupied && !remainingAll.isEmpty()) {
            placeItemsInFreeSpace(context, newScreenID, countX, countY, grid,
                    remainingAll);
        }
    }

    // Returns true once all items are placed while free cells remain
    private static boolean fillEmptyCells(Context context, long screenID,
                                          int countX, int countY, ItemInfo[][] grid,
                                          ArrayList<ItemInfo> remainingAll) {
        // Scans row by row from the top-left, giving each empty cell the next leftover. False
        // comes back whenever the scan reaches the end, including when there were no empty cells
        // or the last leftover took the last empty cell; in those cases the 2x2 pass is skipped
        // for this screen. Example: 3 empty cells and 5 leftovers place 3, leave 2 in the list and
        // return false.
        Iterator<ItemInfo> remainingItemIterator = remainingAll.iterator();
        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                if (grid[x][y] == null) {
                    if (remainingItemIterator.hasNext()) {
                        ItemInfo remainingItem = remainingItemIterator.next();
                        updateItemPosition(context, remainingItem, x, y, screenID);
                        grid[x][y] = remainingItem;
                        remainingItemIterator.remove();
                    } else return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless the app instance exists and auto-record is enabled. With openNewPage
     * true no overflow lists exist, so items that find no cell keep their old position values and
     * resizable folder targets are not moved; with it false, overflow moves to following screens
     * and then onto newly created ones.
     */
    public static void autoArrangeItems(boolean openNewPage) {
        LauncherAppState app = LauncherAppState.getInstance();
        if (app == null) {
            return;
        }
        Context context = LauncherAppState.getContext();
        if (!LauncherConfig.isAutoRecordEnabled(context)) {
            return;
        }

        InvariantDeviceProfile deviceProfile = app.getInvariantDeviceProfile();
        final int countX = deviceProfile.cellsX;
        final int countY = deviceProfile.cellsY;
        LauncherLog.log("start autoRecord...");
        final BgDataModel bgModel = LauncherModel.sBgDataModel;
        // Holds the background model's lock for the whole pass, including database writes and
        // screen creation, so other code synchronizing on the model waits until arrangement is
        // done.
        synchronized (bgModel) {
            // Buckets desktop-container items by screen id; items in any other container are
            // ignored.
            LongSparseArray<ArrayList<ItemInfo>> screenItemCollector = new IterableLongSparseArray<>();
            for (ItemInfo item : bgModel.workspaceItems) {
                long containerType = item.container;
                if (containerType == ItemInfo.CONTAINER_DESKTOP) {
                    ArrayList<ItemInfo> screenItems = screenItemCollector.get(item
                            .screenId);
                    if (screenItems == null) {
                        screenItems = new ArrayList<>();
                        screenItemCollector.put(item.screenId, screenItems);
                    }
                    screenItems.add(item);
                }
            }
            ArrayList<ItemInfo> remainingAll = null;
            ArrayList<ItemInfo> remainingInitialSpace = null;
            if (!openNewPage) {
                remainingAll = new ArrayList<ItemInfo>();
                remainingInitialSpace = new ArrayList<ItemInfo>();
            }
            // Screens are visited in their stored order, so overflow from one screen flows onto
            // the next; a screen with no desktop items is skipped and receives no overflow.
            ArrayList<Long> screenIds = LauncherModel
                    .loadWorkspaceScreenIds(context);
            for (Long screenID : screenIds) {
                long currentScreenID = screenID;
                ArrayList<ItemInfo> screenItems = screenItemCollector
                        .get(currentScreenID);
                if (screenItems == null) continue;

                // This screen is packed from the bottom-right (arrange 2) and only when debug mode
                // is off or big folders are enabled. Its returned grid is dropped, so it never
                // takes overflow, though its own overflow still joins the lists.
                if (currentScreenID == LauncherFlags.timestamp) {
                    if (!LauncherFlags.debugMode || FolderUtils.isBigFolderEnabled()) {
                        recordScreenItems(context, screenItems, countX, countY, 2,
                                remainingAll, remainingInitialSpace);
                    }
                }else {
                    // Packed from the top-left; the returned grid then receives leftovers
                    // collected so far, from earlier screens and from this one.
                    ItemInfo[][] grid = recordScreenItems(context, screenItems,
                            countX, countY, 1, remainingAll,
                            remainingInitialSpace);
                    if (remainingAll != null) {
                        placeRemainingItems(context, currentScreenID, countX, countY, grid, remainingAll, remainingInitialSpace);
                    }
                }

            }
            if (remainingAll != null) {
                // Each pass appends a freshly generated screen id, persists the new screen order
                // and fills an empty grid; the loop ends only when both lists are drained.
                while (!remainingAll.isEmpty() || !remainingInitialSpace.isEmpty()) {
                    long newScreenId = LauncherSettings.generateScreenId();
                    screenIds.add(newScreenId);
                    app.getModel().updateWorkspaceScreenOrder(context, screenIds);
                    ItemInfo[][] curCollector = new ItemInfo[countX][countY];
                    placeRemainingItems(context, newScreenId, countX, countY, curCollector, remainingAll, remainingInitialSpace);
                }
            }
        }
    }

    /**
     * Arranges one screen and returns its cell map, or null when no folder list is passed. The
     * caller's remainingAll arrives here as remainingInitialSpace and collects folders that found
     * no 2x2 block; the caller's remainingInitialSpace arrives as outSpanSpace and collects
     * single-cell items that found no free cell. Multi-cell items and folder targets are removed
     * from screenItems along the way.
     */
    private static ItemInfo[][] recordScreenItems(Context context,
                                                  ArrayList<ItemInfo> screenItems, int countX,
                                                  int countY, int arrange,
                                                  ArrayList<ItemInfo> remainingInitialSpace,
                                                  ArrayList<ItemInfo> outSpanSpace
    ) {

        // Collect all of the items and mark cells as occupied
        
        //Merge BigFolder 
				boolean supportBigFolder = remainingInitialSpace != null;
        // A non-null folder list turns on folder relocation and the grid recording which item owns
        // each cell; without it grid stays null and only positions are updated.
        ArrayList<ItemInfo> bigFolders = null;
        ItemInfo[][] grid = null;
        if (supportBigFolder) {
                grid = new ItemInfo[countX][countY];
        	bigFolders = new ArrayList<>();
        }
        
        // Marks cells held by multi-cell items and relocated folders; single-cell items go only
        // into cells still false here.
        boolean occupied[][] = new boolean[countX][countY];
        Iterator<ItemInfo> screenItemsIterator = screenItems.iterator();
        while (screenItemsIterator.hasNext()) {
            ItemInfo item = screenItemsIterator.next();

						//Merge BigFolder 
						if(FolderUtils.isResizableFolderTarget(item)){
								// Folder targets leave screenItems in either mode; they are queued
								// for relocation only when folder support is on.
								if(supportBigFolder){
										bigFolders.add(item);
								}
								screenItemsIterator.remove();
								continue;
						}
						
            // Multi-cell items keep their position and mark their cells as occupied
            if (!(item.spanX == 1 && item.spanY == 1)) {
                // The span loops index occupied directly, so cellX+spanX and cellY+spanY must not
                // exceed the grid size.
                int startX = item.cellX;
                int endX = startX + item.spanX;
                int startY = item.cellY;
                int endY = startY + item.spanY;
                for (int x = startX; x < endX; x++) {
                    for (int y = startY; y < endY; y++) {
                        occupied[x][y] = true;
                        if (grid != null) {
                            grid[x][y] = item;
                        }
                    }
                }
                screenItemsIterator.remove();
            }
        }
        
        //Merge BigFolder 
        if(supportBigFolder && bigFolders!=null && !bigFolders.isEmpty()){
        	// Each folder keeps its cell if FolderUtils.isUsablePosition accepts the 2x2 block
        	// there, otherwise the search starts from its current cell. The first folder without
        	// space ends relocation; it and every folder after it go to the overflow list for
        	// later screens.
        	Iterator<ItemInfo> bigFolderIterator = bigFolders.iterator();
        	while (bigFolderIterator.hasNext()) {
        		ItemInfo item = bigFolderIterator.next();
        		int itemX = item.cellX;
        		int itemY = item.cellY;
        		boolean isUsable = FolderUtils.isUsablePosition(grid, item, itemX, itemY, countX, countY);
        		if(!isUsable){
        			int[] finded = FolderUtils.findUsableFolderPosition(grid, item, itemX, itemY, countX, countY);
        			int x1 = finded[0];
        			int y1 = finded[1];
        			if(x1>=0&& y1>=0){
        				  itemX = x1;
        				  itemY = y1;
        			}else{
        				//no space,stop find
                        LauncherLog.log("FolderUtils Has no space for folder = " + item);
                        remainingInitialSpace.add(item);
        				break;
        			}
        		}
                LauncherLog.log("FolderUtils find space for folder ("+item.title+") x= " + itemX + " y=" +itemY);
        		// Claims the 2x2 block in both maps so later folders and single-cell items avoid
        		// it; the folder's screen stays the same.
        		for (int dy = itemY; dy <=itemY+1; dy++) {
					for (int dx = itemX; dx <=itemX+1; dx++) {
						occupied[dx][dy] = true;
						grid[dx][dy] = item;
					}
				}
        		item.placed = true;
        		updateItemPosition(context, item, itemX, itemY, item.screenId);
        		bigFolderIterator.remove();
			}
        	while (bigFolderIterator.hasNext()) {
        		remainingInitialSpace.add(bigFolderIterator.next());
			}
        }

        // Sort items for placement
        Collections.sort(screenItems, (o1, o2) -> {
            // Sort key is the row-major index cellY*10+cellX, ascending for arrange 1 and
            // descending otherwise. Example: (2,1) gives 12 and (0,3) gives 30, so with arrange 1
            // the item at (2,1) is placed first. The order is strictly row-major only while cellX
            // stays below 10.
            int widthDiff = o1.cellY * 10 + o1.cellX;
            int areaDiff = o2.cellY * 10 + o2.cellX;

            if (arrange == 1)
                return widthDiff - areaDiff;
            else return areaDiff - widthDiff;
        });
        /*** Get ready for placement ***/
        for (ItemInfo item : screenItems) {
            LauncherLog.log("after recordScreenItems title:" + item.title + "("
                    + item.cellX + "," + item.cellY + "), screenID:" + item.screenId);
        }

        // Find the best position for each item
        Iterator<ItemInfo> itemIterator = screenItems.iterator();
        // Arrange 1 walks rows top to bottom, left to right, handing the next sorted item to each
        // free cell; arrange 2 walks from the bottom-right backwards. Both stop once items run
        // out, leaving later cells empty.
        if (arrange == 1) {
            out:
            for (int y = 0; y < countY; y++) {
                for (int x = 0; x < countX; x++) {
                    if (!occupied[x][y]) {
                        if (itemIterator.hasNext()) {
                            ItemInfo item = itemIterator.next();
                            if (grid != null) {
                                grid[x][y] = item;
                            }
                            updateItemPosition(context, item, x, y,
                                    item.screenId);
                            continue;
                        } else break out;
                    }
                }
            }
        } else if (arrange == 2) {
            out:
            for (int y = countY - 1; y >= 0; y--) {
                for (int x = countX - 1; x >= 0; x--) {
                    if (!occupied[x][y]) {
                        if (itemIterator.hasNext()) {
                            ItemInfo item = itemIterator.next();
                            if (grid != null) {
                                grid[x][y] = item;
                            }
                            updateItemPosition(context, item, x, y,
                                    item.screenId);
                        } else break out;
                    }
                }
            }
        }
        // Items that found no free cell go to the overflow list when one was given; otherwise they
        // keep their old position values.
        if (outSpanSpace != null) {
            while (itemIterator.hasNext()) {
                outSpanSpace.add(itemIterator.next());
            }
        }
        return grid;
    }

    /**
     * Writes to the database only when the cell or screen actually changed, so re-arranging an
     * already packed screen costs no writes.
     */
    private static void updateItemPosition(Context context, ItemInfo item, int x,
                                           int y, long screenID) {
        long oldscreenID = item.screenId;
        int oldX = item.cellX;
        int oldY = item.cellY;
        if (oldX == x && oldY == y && oldscreenID == screenID) {
            return;
        }
        item.cellY = y;
        item.cellX = x;
        item.screenId = screenID;
        LauncherLog.log(item.title + ",old value is (" + oldX + ", " + oldY + "), "
                + "set new postion (" + item.cellX + ", " + item.cellY + ")");
        LauncherModel.updateItemInDatabase(context, item);
    }

}
