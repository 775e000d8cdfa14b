// Stand-in for the cloud back end (not the real service): the gRPC services that the app's stubs call.
package standin.cloud;

import static standin.cloud.Store.array;
import static standin.cloud.Store.bool;
import static standin.cloud.Store.num;
import static standin.cloud.Store.object;
import static standin.cloud.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Message;
import com.google.protobuf.Timestamp;
import com.google.protobuf.util.JsonFormat;
import com.norletra.data.AppSettingResponse;
import com.norletra.data.AppSettingServiceGrpc;
import com.norletra.data.AppSettings;
import com.norletra.data.DutyCycleRequest;
import com.norletra.data.DutyCycleResponse;
import com.norletra.data.EnergyUsageByYearsResponse;
import com.norletra.data.EnergyUsageRequest;
import com.norletra.data.EnergyUsageServiceGrpc;
import com.norletra.data.FlowMeteringServiceGrpc;
import com.norletra.data.GetAppSettingRequest;
import com.norletra.data.PutAppSettingRequest;
import com.norletra.data.UsageByYearsResponse;
import com.norletra.data.UsageRequest;
import com.norletra.data.troubleshoot.HealthDataAccessRequest;
import com.norletra.data.troubleshoot.HealthDataAccessResponse;
import com.norletra.data.troubleshoot.HealthDataAccessSetResponse;
import com.norletra.data.troubleshoot.HealthDataServiceGrpc;
import com.norletra.data.troubleshoot.TroubleshootRequest;
import com.norletra.data.troubleshoot.TroubleshootResponse;
import com.norletra.data.troubleshoot.TroubleshootServiceGrpc;
import com.norletra.data.vdp.AddVdpRequest;
import com.norletra.data.vdp.AddVdpResponse;
import com.norletra.data.vdp.GetSipAccountsRequest;
import com.norletra.data.vdp.NodeAppSipAccounts;
import com.norletra.data.vdp.SipAccount;
import com.norletra.data.vdp.VdpServiceGrpc;
import com.norletra.pb.data.PlaceActivityLog;
import com.norletra.pb.data.PlaceActivityLogs;
import com.norletra.pb.data.UalReadLogsRequest;
import com.norletra.pb.data.UserActivityLogServiceGrpc;

import io.grpc.BindableService;
import io.grpc.stub.StreamObserver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The gRPC services, answering from the store: app settings per user, the activity logs of places,
 * health data access per customer, and the SIP accounts of door phones; meter usage and duty
 * cycles come from Metering.
 */
final class Rpc {
    private final Store store;

    Rpc(Store store) {
        this.store = store;
    }

    List<BindableService> services() {
        return Arrays.asList(new AppSettingService(), new UserActivityLogService(), new FlowMeteringService(),
                new EnergyUsageService(), new HealthDataService(), new VdpService(), new TroubleshootService());
    }

    private static <T> void reply(StreamObserver<T> responses, T response) {
        responses.onNext(response);
        responses.onCompleted();
    }

    private static JsonObject toJson(Message message) throws Exception {
        return JsonParser.parseString(JsonFormat.printer().print(message)).getAsJsonObject();
    }

    private static <B extends Message.Builder> B fromJson(JsonElement json, B builder) throws Exception {
        if (json != null) {
            JsonFormat.parser().ignoringUnknownFields().merge(json.toString(), builder);
        }
        return builder;
    }

    private final class AppSettingService extends AppSettingServiceGrpc.AppSettingServiceImplBase {
        @Override
        public void appSettings(GetAppSettingRequest request, StreamObserver<AppSettingResponse> responses) {
            try {
                AppSettings.Builder settings;
                synchronized (store) {
                    settings = fromJson(object(store.root, "appSettings").get(request.getUserId()), AppSettings.newBuilder());
                }
                reply(responses, AppSettingResponse.newBuilder().setSettings(settings).build());
            } catch (Exception e) {
                responses.onError(e);
            }
        }

        @Override
        public void updateAppSetting(PutAppSettingRequest request, StreamObserver<AppSettingResponse> responses) {
            try {
                long now = Store.now();
                AppSettings settings = request.getSettings().toBuilder().setId(request.getUserId())
                        .setUpdatedAt(Timestamp.newBuilder().setSeconds(now / 1000).setNanos((int) (now % 1000) * 1000000)).build();
                synchronized (store) {
                    object(store.root, "appSettings").add(request.getUserId(), toJson(settings));
                    store.save();
                }
                reply(responses, AppSettingResponse.newBuilder().setSettings(settings).build());
            } catch (Exception e) {
                responses.onError(e);
            }
        }

        @Override
        public void getDutyCycleGraph(DutyCycleRequest request, StreamObserver<DutyCycleResponse> responses) {
            reply(responses, Metering.dutyCycle(store, request));
        }
    }

    /**
     * A place's log since fromTs, or else of the given week; a filter keeps only the entries of the
     * node app keys ("hubId:node:app") it names.
     */
    private final class UserActivityLogService extends UserActivityLogServiceGrpc.UserActivityLogServiceImplBase {
        @Override
        public void getLogs(UalReadLogsRequest request, StreamObserver<PlaceActivityLogs> responses) {
            PlaceActivityLogs.Builder logs = PlaceActivityLogs.newBuilder();
            Set<String> keys = new HashSet<>(request.getFilteredKeysList());
            long latest = request.getFromTs();
            Calendar calendar = Calendar.getInstance();
            synchronized (store) {
                for (JsonElement e : array(store.root, "activityLogs")) {
                    JsonObject log = e.getAsJsonObject();
                    long capturedAt = num(log, "capturedAt", 0);
                    calendar.setTimeInMillis(capturedAt);
                    boolean inTime = request.getFromTs() > 0 ? capturedAt > request.getFromTs()
                            : calendar.get(Calendar.YEAR) == request.getYear() && calendar.get(Calendar.WEEK_OF_YEAR) == request.getWeek();
                    String key = str(log, "hubId") + ":" + num(log, "nodeId", 0) + ":" + num(log, "appId", 0);
                    if (!request.getPlaceId().equals(str(log, "placeId")) || !inTime || !keys.isEmpty() && !keys.contains(key)) {
                        continue;
                    }
                    PlaceActivityLog.Builder entry = PlaceActivityLog.newBuilder().setId(num(log, "id", 0))
                            .setType(String.valueOf(str(log, "type"))).setNodeId((int) num(log, "nodeId", 0))
                            .setAppId((int) num(log, "appId", 0)).setActionId((int) num(log, "actionId", 0))
                            .setPerformedBy(String.valueOf(str(log, "performedBy"))).setCapturedAt(capturedAt).setUpdatedAt(capturedAt);
                    if (str(log, "hubId") != null) {
                        entry.setHubId(str(log, "hubId"));
                    }
                    if (str(log, "dataId") != null) {
                        entry.setDataId(str(log, "dataId"));
                    }
                    logs.addLogs(0, entry);
                    latest = Math.max(latest, capturedAt);
                }
            }
            reply(responses, logs.setLatestEntryTs(latest).setRespondedAt(Store.now()).build());
        }
    }

    private final class FlowMeteringService extends FlowMeteringServiceGrpc.FlowMeteringServiceImplBase {
        @Override
        public void flowStats(UsageRequest request, StreamObserver<UsageByYearsResponse> responses) {
            reply(responses, Metering.flowStats(store, request.getNodeId(), request.getFromTs(), request.getToTs()));
        }
    }

    private final class EnergyUsageService extends EnergyUsageServiceGrpc.EnergyUsageServiceImplBase {
        @Override
        public void energyUsage(EnergyUsageRequest request, StreamObserver<EnergyUsageByYearsResponse> responses) {
            reply(responses, Metering.energyUsage(store, request.getNodeId(), request.getFromTs(), request.getToTs()));
        }
    }

    /**
     * Whether the installer of a customer (by e-mail address) may read the health data of the homes.
     */
    private final class HealthDataService extends HealthDataServiceGrpc.HealthDataServiceImplBase {
        @Override
        public void getHealthDataAccess(HealthDataAccessRequest request, StreamObserver<HealthDataAccessResponse> responses) {
            boolean allowed;
            synchronized (store) {
                allowed = bool(object(store.root, "healthDataAccess"), request.getCustomerEmailId());
            }
            reply(responses, HealthDataAccessResponse.newBuilder().setIsAllowed(allowed).build());
        }

        @Override
        public void setHealthDataAccess(HealthDataAccessRequest request, StreamObserver<HealthDataAccessSetResponse> responses) {
            boolean known;
            synchronized (store) {
                known = store.accountByLogin(request.getCustomerEmailId()) != null;
                if (known) {
                    object(store.root, "healthDataAccess").addProperty(request.getCustomerEmailId(), request.getIsAllowed());
                    try {
                        store.save();
                    } catch (Exception e) {
                        responses.onError(e);
                        return;
                    }
                }
            }
            reply(responses, HealthDataAccessSetResponse.newBuilder().setIsSet(known).build());
        }
    }

    /**
     * A door phone added to a hub gets its SIP accounts: one for itself, one for the place, one for
     * each indoor unit, kept under the hub.
     */
    private final class VdpService extends VdpServiceGrpc.VdpServiceImplBase {
        @Override
        public void addVdpDevice(AddVdpRequest request, StreamObserver<AddVdpResponse> responses) {
            try {
                NodeAppSipAccounts.Builder accounts = NodeAppSipAccounts.newBuilder().setHubId(request.getHubId())
                        .setPlaceId(request.getPlaceId())
                        .setVdpAccount(sipAccount("vdp-" + request.getHubId(), "Door phone"))
                        .setPlaceAccount(sipAccount("place-" + request.getPlaceId(), "Place"));
                for (int i = 1; i <= request.getNumOfIndoorUnits(); i++) {
                    accounts.addIndoorAccounts(sipAccount("indoor-" + request.getHubId() + "-" + i, "Indoor unit " + i));
                }
                synchronized (store) {
                    object(store.root, "vdp").add(request.getHubId(), toJson(accounts.build()));
                    store.save();
                }
                reply(responses, AddVdpResponse.newBuilder().setAccounts(accounts).build());
            } catch (Exception e) {
                responses.onError(e);
            }
        }

        /**
         * The accounts kept for the request's hub, or none when no door phone was added there.
         */
        @Override
        public void getSipAccounts(GetSipAccountsRequest request, StreamObserver<NodeAppSipAccounts> responses) {
            try {
                NodeAppSipAccounts.Builder accounts;
                synchronized (store) {
                    accounts = fromJson(object(store.root, "vdp").get(request.getHubId()), NodeAppSipAccounts.newBuilder());
                }
                reply(responses, accounts.build());
            } catch (Exception e) {
                responses.onError(e);
            }
        }

        private SipAccount sipAccount(String id, String displayName) {
            return SipAccount.newBuilder().setId(id).setName(id).setDisplayName(displayName).setPassword(Store.randomKey(12)).build();
        }
    }

    /**
     * Troubleshooting runs on the hub, which is not here: the stream ends with no findings.
     */
    private static final class TroubleshootService extends TroubleshootServiceGrpc.TroubleshootServiceImplBase {
        @Override
        public void troubleshoot(TroubleshootRequest request, StreamObserver<TroubleshootResponse> responses) {
            responses.onCompleted();
        }
    }
}
