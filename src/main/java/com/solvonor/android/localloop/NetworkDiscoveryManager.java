/*
 * Runs Android network service discovery for HTTP-over-TCP services and keeps those whose names
 * carry M_SERVICE_NAME_PREFIX and the dash-free id of a hub held in MemCache. Matching services
 * are resolved, and the resolved info goes to LocalLoopChannel. tryNSD1 gets the system NsdManager
 * lazily and registers one discovery listener at a time; clearNsd and stopNSD unregister it so a
 * later tryNSD1 can start discovery again. A lost service does not trigger a rescan at once: the
 * rescan is scheduled on a shared worker after a short delay and kept in futuresMap, and a found
 * event for the same name inside that delay cancels it. Failed resolves and delayed losses both
 * end in LocalLoopService.triggerRescan.
 */
package com.solvonor.android.localloop;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.annotation.RequiresApi;

import com.solvonor.android.App;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.localloop.utils.Utils;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.utils.MemCache;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NetworkDiscoveryManager {

    /**
     * Service names must contain this text for onServiceFound to consider them; onServiceLost
     * strips it from the name before decoding a hub id.
     */
    public static final String M_SERVICE_NAME_PREFIX = "eGlu-HUB";
    public static final String SERVICE_TYPE = "_http._tcp.";
    /**
     * Delay between a service-lost event and the rescan it causes; a found event for the same name
     * inside this window cancels the rescan.
     */
    public static final int SERVICE_DISCOVERY_STABILIZATION_TIME_IN_SECONDS = 4;

    /**
     * Shared by all delayed service-lost tasks; being single-threaded, it runs them one after
     * another, never in parallel.
     */
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();

    private static NetworkDiscoveryManager mInstance = null;
    /**
     * Static, so one listener registration is kept across the process; null means discovery is not
     * running and lets tryNSD1 start it.
     */
    private static NsdManager.DiscoveryListener mDiscoveryListener;
    private NsdManager mNsdManager;

    /**
     * Maps a service name to its pending delayed rescan. It is guarded by locking the map itself
     * rather than the manager, because discovery callbacks and the worker thread both touch it.
     */
    private HashMap<String, ScheduledFuture> futuresMap = new HashMap<>();

    private NetworkDiscoveryManager(){

    }

    public static NetworkDiscoveryManager getInstance(){
        if(mInstance == null){
            mInstance = new NetworkDiscoveryManager();
        }
        return mInstance;
    }

    /**
     * Stops discovery but keeps mNsdManager, so a later tryNSD1 reuses it. Any exception from
     * stopServiceDiscovery is printed and the listener is still dropped, so the next tryNSD1
     * registers a fresh one.
     */
    public synchronized void clearNsd(){
        Timber.d("clearNsd");
        if(mNsdManager != null){
            if(mDiscoveryListener != null) {
                try {
                    mNsdManager.stopServiceDiscovery(mDiscoveryListener);
                }
                catch(Throwable th){
                    th.printStackTrace();
                }
                mDiscoveryListener = null;
                Timber.d("clearedNsd");
            }
        }
    }

    /**
     * Runs clearNsd when the instance is collected, unregistering any listener left behind.
     */
    @Override
    protected void finalize() throws Throwable {
        clearNsd();
        super.finalize();
    }

    /**
     * Like clearNsd, but also drops mNsdManager, so the next tryNSD1 fetches the system service
     * again; both fields are nulled even if stopping throws.
     */
    public synchronized void stopNSD(){
        Timber.d("stopNSD");
        if(mNsdManager != null){
            if(mDiscoveryListener != null) {
                try {
                    mNsdManager.stopServiceDiscovery(mDiscoveryListener);
                }
                catch(Throwable th){
                    th.printStackTrace();
                }
            }
            mNsdManager = null;
            mDiscoveryListener = null;
        }
    }

    @RequiresApi(api = 18)
    public synchronized void tryNSD() {
    }

    /**
     * Starts discovery only when no listener is registered; a second call while discovery runs
     * just logs. clearNsd or stopNSD must run before discovery can be restarted with a new
     * listener.
     */
    public synchronized void tryNSD1(){
        if (mNsdManager == null) {
            mNsdManager = (NsdManager) App.getInstance().getSystemService(Context.NSD_SERVICE);
        }
        if (mDiscoveryListener == null ) {
            mDiscoveryListener = new NsdManager.DiscoveryListener() {

                @Override
                public void onDiscoveryStarted(String regType) {
                    Timber.d("Service discovery started %s",Utils.getCurrentTimeInIst());
                }

                @Override
                public void onDiscoveryStopped(String serviceType) {
                    Timber.i("discovery stopped: %s", serviceType);
                }

                @Override
                public void onServiceFound(NsdServiceInfo service) {
                    try {
                        // Handles a found event for a name whose delayed loss is still pending.
                        // cancel(false) returns true only if that task has not started; the
                        // lost/found pair is then treated as a blip, nothing is resolved and the
                        // entry is removed. If the task already ran, cancel fails and the service
                        // is processed as newly found.
                        synchronized (futuresMap) {
                        if(futuresMap.containsKey(service.getServiceName())){
                            if(futuresMap.get(service.getServiceName()).cancel(false)){
                                Timber.d("Ignored quick service lost + found hint from Android for %s", service.getServiceName());
                                futuresMap.remove(service.getServiceName());
                                return;
                            }
                        }
                        }
                        Timber.d("Service discovery success %s time: %s", service, Utils.getCurrentTimeInIst());
                        // Check the service type is the same as ours
                        if (!service.getServiceType().equals(SERVICE_TYPE)) {
                            Timber.d("discovery Unknown Service Type: %s", service.getServiceType());
                        } else if (service.getServiceName().contains(M_SERVICE_NAME_PREFIX)){
                            try{
                                List<Hub> hubs = MemCache.INSTANCE.getHubs();
                                boolean isHubIdMatched = false;
                                for(Hub hub : hubs){
                                    String hubId = hub.getHubId();
                                    // A hub matches when the lowercased service name contains its
                                    // hub id with dashes removed; for example, hub id 12-34-ab is
                                    // searched as 1234ab.
                                    if(service.getServiceName().toLowerCase().contains(hubId.replaceAll("-", ""))){
                                        isHubIdMatched = true;
                                        break;
                                    }
                                }
                                if(isHubIdMatched) {
                                    // Builds a new wrapper for each resolve that forwards to the
                                    // shared resolveListener. NsdManager rejects a listener object
                                    // still busy with another request, so separate wrappers let
                                    // several hubs resolve at once.
                                    mNsdManager.resolveService(service, new NsdManager.ResolveListener() {
                                        @Override
                                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                                            resolveListener.onResolveFailed(serviceInfo, errorCode);
                                        }

                                        @Override
                                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                                            resolveListener.onServiceResolved(serviceInfo);
                                        }
                                    });
                                }
                                // Prefixed services end here whether or not a hub matched;
                                // unmatched ones are simply not resolved.
                                return;
                            }
                            catch(Throwable tw){
                                tw.printStackTrace();
                            }
                        }
                    }catch(Throwable tw){
                        tw.printStackTrace();
                    }
                }

                @Override
                public void onServiceLost(NsdServiceInfo service) {
                    try {
                        Timber.e("service lost %s", service);
                        final String name = service.getServiceName();
                        // Decodes the hub id from the name minus the prefix. When it decodes,
                        // losses for hubs absent from MemCache or without a HubInfoHolder entry
                        // are ignored; a name that does not decode still gets a delayed rescan.
                        byte[] hubIdBytes = Utils.getBytes(name.replaceAll("eGlu-HUB", "").toLowerCase());
                        if(hubIdBytes != null){
                            String hubId = Utils.toHexWithDashes(hubIdBytes);
                            if (MemCache.INSTANCE.getHub(hubId) == null) {
                                return;
                            } else if(HubInfoHolder.getHubInfo(hubId) == null) {
                                return;
                            }
                        }
                        // Delay the rescan; a quick re-advertisement cancels it in onServiceFound
                            final ScheduledFuture result = worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                Timber.e("Running delayed service lost hint execution for %s", name);
                                synchronized (futuresMap) {
                                    // Removes its own entry first, so a later found event for this
                                    // name is handled as new, then asks for a rescan.
                                    futuresMap.remove(name);
                                }
                                LocalLoopService.triggerRescan();
                            }
                        },
                                SERVICE_DISCOVERY_STABILIZATION_TIME_IN_SECONDS, TimeUnit.SECONDS);
                            synchronized (futuresMap) {
                                // Records the pending task so onServiceFound can cancel it within
                                // the delay.
                                futuresMap.put(name, result);
                            }
                    }
                    catch(Throwable tw){
                        tw.printStackTrace();
                    }
                }

                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    Timber.d("discovery failed: Error code:%s", errorCode);
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    Timber.d("Discovery failed: Error code:%s", errorCode);
                }

            };
            Timber.d("discovery  NSD at: %s",Utils.getCurrentTimeInIst());
            try {
                // Registers mDiscoveryListener for DNS-SD; exceptions are printed, not rethrown.
                mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
            }
            catch(Throwable th){
                th.printStackTrace();
            }
        }
        else{
            Timber.d("discovery  NSD already running");
        }
    }

    /**
     * Shared target of every per-resolve wrapper: a failed resolve asks LocalLoopService for a
     * rescan, and a success passes the resolved service info to LocalLoopChannel.updateHubInfo.
     */
    NsdManager.ResolveListener resolveListener = new NsdManager.ResolveListener() {

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            Timber.e("Resolve failed discovery " + errorCode );
            LocalLoopService.triggerRescan();
        }

        @Override
        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            Timber.e("Resolve Succeeded discovery" + serviceInfo+ " at: " + Utils.getCurrentTimeInIst());
            LocalLoopChannel.getInstance().updateHubInfo(serviceInfo);
        }
    };
}
