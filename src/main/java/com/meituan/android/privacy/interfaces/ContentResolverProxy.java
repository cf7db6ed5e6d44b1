/*
 * Declares a facade over ContentResolver covering provider clients, file and stream opening,
 * queries, writes, calls and change observers. The type annotation lists six storage, contacts and
 * calendar tokens under anyOf, so any one is named as enough for the whole interface. Query,
 * insert, update and delete also suppress Android lint's MissingPermission check, which the open
 * and observer methods do not.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

@RequiresPermission(anyOf = {"Storage.write", "Storage.read", "Contacts.write", "Contacts.read", "Calendar.write",
        "Calendar.read"})
public interface ContentResolverProxy {

    @Nullable
    ContentProviderClient acquireContentProviderClient(@NonNull String name);

    @Nullable
    ContentProviderClient acquireUnstableContentProviderClient(@NonNull Uri uri);

    @Nullable
    AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts, @Nullable CancellationSignal signal) throws FileNotFoundException;

    @Nullable
    AssetFileDescriptor openTypedAssetFileDescriptor(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable CancellationSignal signal) throws FileNotFoundException;

    // Mode strings follow ContentResolver, for example "r" to read or "rw" to read and write;
    // FileNotFoundException is declared for a target that cannot be opened.
    @Nullable
    AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode, @Nullable Bundle opts) throws FileNotFoundException;

    @Nullable
    AssetFileDescriptor openAssetFileDescriptor(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException;

    @Nullable
    ParcelFileDescriptor openFileDescriptor(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException;

    @Nullable
    ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException;

    @Nullable
    InputStream openInputStream(@NonNull Uri uri) throws FileNotFoundException;

    // The two-argument form states the write mode, for example "w" or "wa" to append; the
    // one-argument form below takes no mode.
    @Nullable
    OutputStream openOutputStream(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException;

    @Nullable
    OutputStream openOutputStream(@NonNull Uri uri) throws FileNotFoundException;

    // Three query overloads: one with a Bundle of query arguments, one with selection,
    // selectionArgs and sortOrder plus cancellation, and one without cancellation; each returns a
    // nullable Cursor that the caller closes.
    @SuppressLint("MissingPermission")
    @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs, @Nullable CancellationSignal cancellationSignal);

    @SuppressLint("MissingPermission")
    @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal);

    @SuppressLint("MissingPermission")
    @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder);

    @SuppressLint("MissingPermission")
    @Nullable
    Uri insert(@NonNull Uri uri, @Nullable ContentValues values);

    @Nullable
    Bundle call(@NonNull Uri uri, @NonNull String method, @Nullable String arg, @Nullable Bundle extras);

    @Nullable
    Bundle call(@NonNull String authority, @NonNull String method, @Nullable String arg, @Nullable Bundle extras);

    @Nullable
    String getType(@NonNull Uri uri);

    void unregisterContentObserver(@NonNull ContentObserver observer);

    void takePersistableUriPermission(@NonNull Uri uri, int modeFlags);

    void registerContentObserver(@NonNull Uri uri, @Nullable ContentObserver observer);

    // notifyChange has an int flags form and a boolean syncToNetwork form; the observer argument
    // names the observer that made the change.
    void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer, int flags);

    void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer, boolean syncToNetwork);

    void registerContentObserver(@NonNull Uri uri, boolean notifyForDescendants, @NonNull ContentObserver observer);

    @Nullable
    String[] getStreamTypes(@NonNull Uri url, @NonNull String mimeTypeFilter);

    // update and delete return an int, in ContentResolver the number of rows affected, and take a
    // where clause whose ? placeholders are filled from selectionArgs.
    @SuppressLint("MissingPermission")
    int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where, @Nullable String[] selectionArgs);

    @SuppressLint("MissingPermission")
    int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs);
}
