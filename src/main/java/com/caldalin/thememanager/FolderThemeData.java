/*
 * Theme backed by an unpacked directory. loadTheme reads title, author and version from
 * description.xml at the directory root, then sets mType to 2. loadBitmap and isSupported pass
 * that value to resolveDirectory and resolveName, which map a requested folder and name onto the
 * theme's layout. loadBitmap then looks for the file under the mapped folder with
 * FileUtils.findFile and decodes the first match.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FolderThemeData extends ThemeBase {

    /**
     * loadBitmap tries these suffixes in this order; isSupported checks only the first one,
     * ".png".
     */
    private String[] IMAGE_SUFFIXES = { ".png", ".jpg", ".9.png" };

    public FolderThemeData(Context context, String path) {
        super(context, path);
    }

    /**
     * Walks the XML events once. On a title, author or version start tag (any case), nextText
     * reads the tag's text and leaves the parser on its end tag, so next() continues past it.
     * Other tags are ignored, and a repeated tag overwrites the earlier value. A parse or read
     * error is printed and ends the walk, keeping whatever fields were already set. The caller
     * owns and closes the stream.
     */
    private void parseDescription(InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;

                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("title")) {
                        mTitle = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("author")) {
                        author = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("version")) {
                        version = parser.nextText();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bitmap loadBitmap(String type, String fileName) {
        // Stays null, and is returned as null, when no suffix finds a file.
        Bitmap bitmap = null;
        // Type and file name are mapped through the theme's mType, which loadTheme sets to 2.
        String shortType = resolveDirectory(type, mType);
        fileName = resolveName(fileName, mType);
        FileInputStream is = null;
        for (int i = 0; i < IMAGE_SUFFIXES.length; i++) {
            // Example: with mapped folder "d" and name "n", the search runs in themeDir + "/d" for
            // "n.png", then "n.jpg", then "n.9.png".
            String path = FileUtils.findFile(themeDir + "/" + shortType, fileName + IMAGE_SUFFIXES[i]);
            if (path != null) {
                try {
                    is = new FileInputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (is != null) {
                    // The first file found decides the result, even if it can't be decoded.
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                        return bitmap;
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        return bitmap;
    }

    @Override
    public void startParsing(BitmapCallback callback) {
    }

    @Override
    public void apply(String name, boolean clean) {

    }

    @Override
    protected void loadTheme() {
        // If the directory or description.xml is missing, title, author and version keep their
        // previous values. A missing file throws FileNotFoundException, which is an IOException
        // and is caught here.
        File file = new File(themeDir);
        if (file.isDirectory()) {
            FileInputStream stream;
            try {
                stream = new FileInputStream(themeDir + "/" + "description.xml");
                parseDescription(stream);
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Set whether or not the directory was read, so loadBitmap and isSupported use mapping 2
        // for this theme either way.
        mType = 2;
    }

    @Override
    public boolean isSupported(String subDir, String fileName) {
        String shortType = resolveDirectory(subDir, mType);
        fileName = resolveName(fileName, mType);
        // Only a .png match counts here, although loadBitmap also accepts .jpg and .9.png. The
        // length check guards the index into the array.
        return IMAGE_SUFFIXES.length > 0 && FileUtils.findFile(themeDir + "/" + shortType, fileName + IMAGE_SUFFIXES[0]) != null;
    }

}
