/*
 * Resolves a content or file Uri to a filesystem path string by reading the MediaStore DATA column
 * through a ContentResolver query. getPath picks a branch by SDK level. From KitKat on, media and
 * downloads document Uris are rewritten into a query against a fixed content Uri, other content
 * Uris are queried directly, and file Uris return their own path. Below KitKat the Uri is queried
 * as given. Every query goes through queryDataColumn, which returns null instead of throwing when
 * no row or column is found.
 */
package com.meituan.android.edfu.mbar.view.aralbum;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriPathResolver {

    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getPathFromDocumentUri(context, uri);
        } else {
            return getPathPreKitKat(context, uri);
        }
    }

    private static String getPathPreKitKat(Context context, Uri uri) {
        return queryDataColumn(context, uri, null, null);
    }

    @SuppressLint("NewApi")
    private static String getPathFromDocumentUri(Context context, Uri uri) {
        String path = null;
        if (uri == null) {
            return "";
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For a media document id such as "type:123", the part after the first colon becomes
            // the row _id, giving the selection _id=? with argument "123" against the external
            // images table.
            if (isMediaDocument(uri)) {
                String wholeID = docId;
                String[] id = wholeID.split(":");
                wholeID = id[1];
                String[] selectionArgs = new String[]{wholeID};
                path = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                try {
                    Uri fixedOsUri = Uri.parse("content://downloads/public_downloads");
                    // The document id must parse as a long; a non-numeric id throws here, and the
                    // catch turns that into an empty string rather than null.
                    uri = ContentUris.withAppendedId(fixedOsUri, Long.valueOf(docId));
                    path = queryDataColumn(context, uri, null, null);
                } catch (Exception e) {
                    return "";
                }
            }
        } else {
            final String scheme = uri.getScheme();
            if ("content".equalsIgnoreCase(scheme)) {
                path = queryDataColumn(context, uri, null, null);
            } else if (TextUtils.equals("file", scheme)) {
                return uri.getPath();
            }
        }
        // Null reaches here for a document Uri from any other provider, a scheme other than
        // content or file, or a query that found nothing.
        return path;
    }

    private static String queryDataColumn(Context context, Uri uri,
                                       String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String path = null;
        String filePathColumn[] = {MediaStore.Images.Media.DATA};
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, filePathColumn, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; an empty cursor leaves path null.
                int columIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                path = cursor.getString(columIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static boolean isMediaDocument(Uri uri) {
        return TextUtils.equals("com.android.providers.media.documents", uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return TextUtils.equals("com.android.providers.downloads.documents", uri.getAuthority());
    }
}
