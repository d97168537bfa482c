/*
 * Removes every item that belongs to a package in packageNames from one cell layout and from the
 * launcher database. Shortcuts match on the package of an ACTION_MAIN intent's component, and
 * folder contents match the same way. Live folders match on the package of the content provider
 * behind their URI. Matching views are collected during the scan and taken off the layout
 * afterwards. Their drop targets are then unregistered from the dock's drag controller, and the
 * layout is refreshed only if something was removed.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class UninstalledAppsCleaner implements Runnable {
    final Dock dock;
    final CellLayout cellLayout;
    final HashSet packageNames;
    final ArrayList removedApps;
    final PackageManager packageManager;

    UninstalledAppsCleaner(Dock dock, CellLayout cellLayout, HashSet packageNames, ArrayList removedApps, PackageManager packageManager) {
        this.dock = dock;
        this.cellLayout = cellLayout;
        this.packageNames = packageNames;
        this.removedApps = removedApps;
        this.packageManager = packageManager;
    }

    @Override
    public void run() {
        // Views are only queued here, because removing them inside the index loop would shift the
        // children and skip some.
        final ArrayList<View> toRemove = new ArrayList<View>();
        toRemove.clear();
        final int count = cellLayout.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = cellLayout.getChildAt(i);
            final Object tag = child.getTag();

            if (tag instanceof ShortcutInfo) {
                final ShortcutInfo info = (ShortcutInfo) tag;
                final Intent intent = info.intent;
                final ComponentName name = intent.getComponent();

                // Only launch shortcuts with an explicit component are checked. With packageNames
                // holding com.x, a shortcut with component com.x/.Main and action MAIN is removed,
                // while one with another action or no component is kept.
                if (Intent.ACTION_MAIN.equals(intent.getAction()) && name != null) {
                    // packageNames is a set of Strings, so at most one entry can match and each
                    // item is deleted once; a non-String element would throw ClassCastException.
                    for (final Iterator iter = packageNames.iterator(); iter.hasNext();) {
                        final String packageName = (String) iter.next();

                        if (packageName.equals(name.getPackageName())) {
                            LauncherModel.deleteItemFromDatabase(dock.launcher, info);
                            toRemove.add(child);
                        }
                    }
                }
            } else if (tag instanceof FolderInfo) {
                final FolderInfo info = (FolderInfo) tag;
                final ArrayList<ShortcutInfo> contents = info.contents;
                // Matches inside a folder are gathered and removed from contents after the loop,
                // because contentsCount is fixed and removing by index would skip items. The
                // folder's own view is never queued, so it stays even when emptied.
                final ArrayList<ShortcutInfo> toRemoveFromFolder = new ArrayList<ShortcutInfo>(1);

                final int contentsCount = contents.size();
                boolean removedFromFolder = false;

                for (int j = 0; j < contentsCount; j++) {
                    final ShortcutInfo appInfo = contents.get(j);
                    final Intent intent = appInfo.intent;
                    final ComponentName name = intent.getComponent();
                    if (Intent.ACTION_MAIN.equals(intent.getAction()) && name != null) {
                        for (final Iterator iter = packageNames.iterator(); iter.hasNext();) {
                            final String packageName = (String) iter.next();
                            if (packageName.equals(name.getPackageName())) {
                                toRemoveFromFolder.add(appInfo);
                                LauncherModel.deleteItemFromDatabase(dock.launcher, appInfo);
                                removedFromFolder = true;
                            }
                        }
                    }
                }
                contents.removeAll(toRemoveFromFolder);
                if (removedFromFolder) {
                    // Only the folder currently open is told to drop the removed items, together
                    // with removedApps.
                    Folder folder = dock.launcher.getOpenFolder();
                    if (folder != null) {
                        folder.removeItems(removedApps, toRemoveFromFolder);
                    }
                }
            } else if (tag instanceof LiveFolderInfo) {
                final LiveFolderInfo info = (LiveFolderInfo) tag;
                final Uri uri = info.uri;
                // Live folders are matched through the package that provides their URI's
                // authority, and when no provider resolves, the item is kept.
                final ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), 0);
                if (providerInfo != null) {
                    for (final Iterator iter = packageNames.iterator(); iter.hasNext();) {
                        final String packageName = (String) iter.next();
                        if (packageName.equals(providerInfo.packageName)) {
                            LauncherModel.deleteItemFromDatabase(dock.launcher, info);
                            toRemove.add(child);
                        }
                    }
                }
            }
        }

        final int removeCount = toRemove.size();
        for (int i = 0; i < removeCount; i++) {
            final View child = toRemove.get(i);
            cellLayout.removeView(child);
            // Each queued view is cast to AppIcon, and its icon view is unregistered as a drop
            // target so the drag controller stops holding the removed view.
            if (((AppIcon) child).getIconView() instanceof DropTarget) {
                dock.dragController.removeDropTarget((DropTarget) ((AppIcon) child).getIconView());
            }
        }

        // Cells, layout and drawing are refreshed once, and only when at least one view was
        // removed.
        if (removeCount > 0) {
            cellLayout.refreshCells();
            cellLayout.requestLayout();
            cellLayout.invalidate();
        }
    }

}
