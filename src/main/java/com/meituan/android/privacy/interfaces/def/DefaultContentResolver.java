/*
 * Forwards every ContentResolverProxy call unchanged to the ContentResolver of the context that
 * DefaultBase keeps, adding no checks of its own. Results, nulls and exceptions are therefore the
 * platform resolver's.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.privacy.interfaces.ContentResolverProxy;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 描述：ContentResolver的默认实现，交给应用的ContentResolver
 */
public class DefaultContentResolver extends DefaultBase implements ContentResolverProxy {

    /**
     * DefaultBase stores context and clientId. Privacy.createContentResolver returns null before
     * reaching here when it has no context.
     */
    public DefaultContentResolver(@NonNull Context context, String clientId) {
        super(context, clientId);
    }

    /**
     * The resolver is looked up on every call rather than cached, so each method reaches whatever
     * resolver appContext returns at that moment.
     */
    private ContentResolver resolver() {
        return appContext.getContentResolver();
    }

    @Override
    public ContentProviderClient acquireContentProviderClient(@NonNull String name) {
        // Returns null when no provider matches name; otherwise the caller must release the client
        // when done.
        return resolver().acquireContentProviderClient(name);
    }

    @Override
    public ContentProviderClient acquireUnstableContentProviderClient(@NonNull Uri uri) {
        // An unstable client does not tie this process's life to the provider's, and the caller
        // still releases it.
        return resolver().acquireUnstableContentProviderClient(uri);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, @Nullable Bundle opts,
                                                  @Nullable CancellationSignal signal) throws FileNotFoundException {
        return resolver().openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFileDescriptor(@NonNull Uri uri, @NonNull String mimeTypeFilter,
                                                            @Nullable CancellationSignal signal) throws FileNotFoundException {
        // This overload has no options bundle, so null is passed in its place.
        return resolver().openTypedAssetFileDescriptor(uri, mimeTypeFilter, null, signal);
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode, @Nullable Bundle opts)
            throws FileNotFoundException {
        return resolver().openAssetFile(uri, mode, null);
    }

    @Override
    public AssetFileDescriptor openAssetFileDescriptor(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        return resolver().openAssetFileDescriptor(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFileDescriptor(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // mode is a platform mode string such as "r" or "rw". A missing file raises
        // FileNotFoundException, as the signature declares.
        return resolver().openFileDescriptor(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode, @Nullable CancellationSignal signal)
            throws FileNotFoundException {
        return resolver().openFile(uri, mode, signal);
    }

    @Override
    public InputStream openInputStream(@NonNull Uri uri) throws FileNotFoundException {
        // The caller closes the returned stream.
        return resolver().openInputStream(uri);
    }

    @Override
    public OutputStream openOutputStream(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        return resolver().openOutputStream(uri, mode);
    }

    @Override
    public OutputStream openOutputStream(@NonNull Uri uri) throws FileNotFoundException {
        return resolver().openOutputStream(uri);
    }

    /**
     * This is the Bundle-based query; the two overloads below take SQL-style selection strings
     * instead.
     */
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable Bundle queryArgs,
                        @Nullable CancellationSignal cancellationSignal) {
        return resolver().query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder,
                        @Nullable CancellationSignal cancellationSignal) {
        return resolver().query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return resolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Returns the uri of the new row as the provider reports it.
        return resolver().insert(uri, values);
    }

    @Override
    public Bundle call(@NonNull Uri uri, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Reaches a provider-specific method by uri; the overload below names the provider by
        // authority instead.
        return resolver().call(uri, method, arg, extras);
    }

    @Override
    public Bundle call(@NonNull String authority, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        return resolver().call(authority, method, arg, extras);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return resolver().getType(uri);
    }

    @Override
    public void unregisterContentObserver(@NonNull ContentObserver observer) {
        resolver().unregisterContentObserver(observer);
    }

    @Override
    public void takePersistableUriPermission(@NonNull Uri uri, int modeFlags) {
        // The platform accepts this only for a uri whose grant offered persistable access and
        // throws SecurityException otherwise.
        resolver().takePersistableUriPermission(uri, modeFlags);
    }

    @Override
    public void registerContentObserver(@NonNull Uri uri, @Nullable ContentObserver observer) {
        // The two-argument form fixes notifyForDescendants to false, so it watches only this exact
        // uri. Use the three-argument overload to watch descendants too.
        resolver().registerContentObserver(uri, false, observer);
    }

    @Override
    public void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer, int flags) {
        // flags is the platform's notify flag bitmask; the boolean overload below asks only
        // whether to sync to the network.
        resolver().notifyChange(uri, observer, flags);
    }

    @Override
    public void notifyChange(@NonNull Uri uri, @Nullable ContentObserver observer, boolean syncToNetwork) {
        resolver().notifyChange(uri, observer, syncToNetwork);
    }

    @Override
    public void registerContentObserver(@NonNull Uri uri, boolean notifyForDescendants, @NonNull ContentObserver observer) {
        resolver().registerContentObserver(uri, notifyForDescendants, observer);
    }

    @Override
    public String[] getStreamTypes(@NonNull Uri url, @NonNull String mimeTypeFilter) {
        return resolver().getStreamTypes(url, mimeTypeFilter);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String where,
                      @Nullable String[] selectionArgs) {
        // Returns the number of rows the provider reports as updated.
        return resolver().update(uri, values, where, selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Returns the number of rows the provider reports as deleted.
        return resolver().delete(uri, selection, selectionArgs);
    }
}
