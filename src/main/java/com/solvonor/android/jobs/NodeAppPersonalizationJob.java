package com.solvonor.android.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.solvonor.android.data.services.HubService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.ServerUtils;

import java.io.IOException;
import java.util.Map;

import remotes.data.persist.SimpleStringFileStore;

public class NodeAppPersonalizationJob extends EgluWorker {
    private String hubId;
    private int nodeId;
    private byte nodeAddress;
    private String name;
    private String unsetAttribute;
    private String changedPic;
    private boolean isBinImage;
    private Boolean shouldShowInUi;
    private Integer imageState;

    public NodeAppPersonalizationJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static Data createInputData(@NonNull String hubId, int nodeId, byte nodeAddress, String name, String unsetAttribute, String changedPic, boolean isBinImage, Boolean shouldShowInUi, Integer imageState) {
        Data.Builder builder = new Data.Builder();
        // imageState is written only when it is set, so initData falls back to its default.
        builder.putString("hubId", hubId).putInt("nodeId", nodeId).putInt("nodeAddress", nodeAddress).putString("name", name).putString("unsetAttribute", unsetAttribute).putString("changedPic", changedPic).putBoolean("isBinImage", isBinImage);
        if (imageState != null) {
            builder.putInt("imageState", imageState);
        }
        if (shouldShowInUi != null) {
            // This key is written only when the flag is set, so initData can tell an unset flag
            // apart from false.
            builder.putBoolean("shouldShowInUi", shouldShowInUi);
        }
        //store image on disk in case app is killed
        if (isBinImage && unsetAttribute == null && changedPic != null) {
            // For example, with imageState 2 the stored key is the MemCache key followed by
            // "2icoBase64".
            SimpleStringFileStore.INSTANCE.storeString(MemCache.INSTANCE.getKey(hubId, nodeId, nodeAddress) + imageState + "icoBase64", changedPic);
            // Clearing the picture keeps it out of Data. Its null value is the signal initData
            // uses to load the picture from the file store.
            builder.putString("changedPic", null);
        }

        return builder.build();
    }

    @NonNull
    @Override
    public Result doWork() {
        HubService service = ApiClient.getInstance(0).create(HubService.class);
        try {
            // unsetAttribute has priority: it clears that attribute with the "_NULL_" value.
            // Otherwise a null name means a picture update, and a name with no picture means a
            // name update. A name together with a picture sends both updates.
            if (unsetAttribute != null) {
                service.setPersonalizationAttribute(hubId, nodeId, nodeAddress, unsetAttribute, "_NULL_", true).execute();
            } else {
                if (name == null) {
                    service.updateNodePicByState(hubId, nodeId, nodeAddress, imageState, changedPic, isBinImage).execute();
                } else {
                    service.updateNodeName(hubId, nodeId, nodeAddress, name, shouldShowInUi, "").execute();
                    if (changedPic != null) {
                        service.updateNodePicByState(hubId, nodeId, nodeAddress, imageState, changedPic, isBinImage).execute();
                    }

                }
            }
            // The file is removed only after every request has completed without an IOException.
            // On a retry the picture stays on disk for the next attempt.
            SimpleStringFileStore.INSTANCE.remove(MemCache.INSTANCE.getKey(hubId, nodeId, nodeAddress) + imageState + "icoBase64");
            // Reloads personalization data from the server so the cached view reflects the change.
            ServerUtils.INSTANCE.downloadPersonalizationData(0);
        } catch (IOException e) {
            // A completed call counts as success whatever its HTTP status. Only transport errors
            // are retried.
            return Result.retry();
        }

        return Result.success();

    }

    public String getChangedPic() {
        return changedPic;
    }

    public String getHubId() {
        return hubId;
    }

    public String getName() {
        return name;
    }

    public byte getNodeAddress() {
        return nodeAddress;
    }

    public int getNodeId() {
        return nodeId;
    }

    public Boolean getShouldShowInUi() {
        return shouldShowInUi;
    }

    public String getUnsetAttribute() {
        return unsetAttribute;
    }

    @Override
    protected void initData(@NonNull Data data) {
        hubId = data.getString("hubId");
        nodeId = data.getInt("nodeId", 1);
        // Casting back to byte gives the original value for any byte written by createInputData,
        // including negative ones.
        nodeAddress = (byte) data.getInt("nodeAddress", 1);
        name = data.getString("name");
        unsetAttribute = data.getString("unsetAttribute");
        changedPic = data.getString("changedPic");
        isBinImage = data.getBoolean("isBinImage", false);
        // imageState is 1 when the key is absent.
        imageState = data.getInt("imageState", 1);
        //get saved image from disk in case app is killed
        if (isBinImage && unsetAttribute == null && changedPic == null) {
            changedPic = SimpleStringFileStore.INSTANCE.getString(MemCache.INSTANCE.getKey(hubId, nodeId, nodeAddress) + imageState + "icoBase64");
        }
        Map<String, Object> input = data.getKeyValueMap();
        // Checking for the key first keeps shouldShowInUi null when it was never set, and that
        // null is what updateNodeName receives.
        if (input.containsKey("shouldShowInUi")) {
            shouldShowInUi = data.getBoolean("shouldShowInUi", true);
        }
    }

    public boolean isBinImage() {
        return isBinImage;
    }

    public boolean isShouldShowInUi() {
        return shouldShowInUi;
    }

    public void setBinImage(boolean binImage) {
        isBinImage = binImage;
    }


    public void setChangedPic(String changedPic) {
        this.changedPic = changedPic;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeAddress(byte nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setShouldShowInUi(Boolean shouldShowInUi) {
        this.shouldShowInUi = shouldShowInUi;
    }

    public void setUnsetAttribute(String unsetAttribute) {
        this.unsetAttribute = unsetAttribute;
    }

    public void setShouldShowInUi(boolean shouldShowInUi) {
        this.shouldShowInUi = shouldShowInUi;
    }
}
