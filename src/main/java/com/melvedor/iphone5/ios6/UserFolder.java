/*
 * Folder variant inflated from the user_folder layout that takes keyboard focus once shown and
 * otherwise defers to Folder.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class UserFolder extends Folder {
    public UserFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static UserFolder inflateUserFolder(Context context) {
        // Inflated with no parent, and the cast assumes the layout's root element is a UserFolder.
        return (UserFolder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
    }

    @Override
    void showAt(int currentX, int currentY, int minTop) {
        super.showAt(currentX, currentY, minTop);
        requestFocus();
    }

    @Override
    void bindFolder(BaseFolderInfo t) {
        super.bindFolder(t);
    }
}
