package com.nd.smartcan.appfactory;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** Reads the AppFactory config files the app ships under assets/app_factory, as the app's factory does. */
public class AssetJsonFactory implements IJsonFactory {
    private final Context context;
    private final ObjectMapper mapper = new ObjectMapper();

    public AssetJsonFactory(Context context) {
        this.context = context;
    }

    private <T> T read(String path, Class<T> type) {
        String asset = "app_factory/" + (path.startsWith("/") ? path.substring(1) : path);
        try (InputStream in = context.getAssets().open(asset)) {
            return mapper.readValue(in, type);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> getMapByPath(String path) {
        return read(path, Map.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Object> getListByPath(String path) {
        return read(path, List.class);
    }
}
