/*
 * Lets libGDX's AssetManager load a GBSplash as an asset: the manager calls loadAsync on a worker
 * thread and then loadSync on the render thread, and the two steps share the instance through the
 * gbSplash field.
 */
package com.gartelix.etc;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Builds the splash during the async step; the sync step hands it to the manager.
 */
public class GBSplashLoader extends
        AsynchronousAssetLoader<GBSplash, AssetLoaderParameters<GBSplash>> {
    /**
     * Set by loadAsync and read by loadSync; it is the only state carried between the two steps.
     */
    GBSplash gbSplash;

    public GBSplashLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file,
            AssetLoaderParameters<GBSplash> parameter) {
        gbSplash = new GBSplash();
        gbSplash.loading();

    }

    @Override
    public GBSplash loadSync(AssetManager manager, String fileName, FileHandle file,
            AssetLoaderParameters<GBSplash> parameter) {
        return gbSplash;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
            AssetLoaderParameters<GBSplash> parameter) {
        // Null tells the manager the splash has no dependent assets to load first.
        return null;
    }
}
