/*
 * Applies a package change to the model's app list while holding the model lock, then passes the
 * resulting added, modified and removed lists to bind tasks posted on model.handler. The operation
 * code picks the list method: 1 adds, 2 updates, and 3 or 4 removes each package. Each non-empty
 * result list is taken and replaced with a fresh one, so the posted task owns the old list.
 */
package com.melvedor.iphone5.ios6;

import android.util.Log;

import java.util.ArrayList;

class AllAppsUpdateTask implements Runnable {
  int operation;
  final LauncherModel model;
  String[] packages;
  
 public AllAppsUpdateTask(LauncherModel model, int op, String[] packages) {
	super();
	this.model = model;
	this.operation = op;
	this.packages = packages;
} 
 
 
  
  @Override
  public void run() {
      // Holding model.lock keeps other tasks from changing the app list or its result lists while
      // this one reads and swaps them.
      synchronized (model.lock) {
          LauncherApplication app = model.app;
          // Clearing added first means only additions made by this run are posted.
          model.allAppsList.added.clear();

          final String[] packages = this.packages;
          final int N = packages.length;
          switch (operation) {
              case 1: {
                  for (int i=0; i<N; i++) {
                      Log.d("Launcher.Model", "mAllAppsList.addPackage " + packages[i]);
                      model.allAppsList.addPackage(app, packages[i]);
                  }
                  break;
              }
              case 2:
                  for (int i=0; i<N; i++) {
                      Log.d("Launcher.Model", "mAllAppsList.updatePackage " + packages[i]);
                      model.allAppsList.updatePackage(app, packages[i]);
                  }
                  break;
              case 3:
              case 4:
                  for (int i=0; i<N; i++) {
                      Log.d("Launcher.Model", "mAllAppsList.removePackage " + packages[i]);
                      model.allAppsList.removePackage(packages[i]);
                  }
                  break;
          }

          ArrayList<AppInfo> added = null;
          ArrayList<AppInfo> removed = null;
          ArrayList<AppInfo> modified = null;

          // The list object itself goes to the bind task, so a new empty list takes its place for
          // later runs.
          if (model.allAppsList.added.size() > 0) {
              added = model.allAppsList.added;
              model.allAppsList.added = new ArrayList<AppInfo>();
          }
          if (model.allAppsList.removed.size() > 0) {
              removed = model.allAppsList.removed;
              model.allAppsList.removed = new ArrayList<AppInfo>();
              // Cached icons of removed apps are dropped by their component name.
              for (AppInfo ai: removed) {
                  model.iconCache.removeIcon(ai.intent.getComponent());
              }
          }
          if (model.allAppsList.modified.size() > 0) {
              modified = model.allAppsList.modified;
              model.allAppsList.modified = new ArrayList<AppInfo>();
          }

          final LauncherCallbacks callbacks = model.callbacks != null ? model.callbacks.get() : null;
          // With no live callbacks, the lists already taken are dropped rather than posted.
          if (callbacks == null) {
              Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
              return;
          }
          // Each bind task is posted separately, in the order added, modified, removed.
          if (added != null) {
              model.handler.post(new BindAddedAppsTask(this, callbacks, added));
          }
          if (modified != null) {
              model.handler.post(new BindUpdatedAppsTask(this, callbacks, modified));
          }
          if (removed != null) {
              model.handler.post(new BindRemovedAppsTask(this, callbacks, removed));
          }
      }
  }
}
