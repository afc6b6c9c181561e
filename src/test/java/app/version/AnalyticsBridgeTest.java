package app.version;

import static consent.ConsentSource.*;
import static consent.ConsentType.*;
import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.os.*;
import android.util.Log;
import androidx.profileinstaller.ProfileInstallReceiver;
import appcontext.ContextHolder;
import com.google.android.gms.internal.measurement.*;
import components.*;
import config.SettingsProvider;
import connection.ConnectionStatus;
import connector.EventConnectorImpl;
import consent.*;
import continuation.ContinuationBase;
import coroutinesupport.ResumableContinuation;
import crash.*;
import eventfilter.*;
import flow.internal.FlowHelpers;
import gmsclient.*;
import inject.LazySource;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import json.*;
import kotlin.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import settings.AppSettings;
import state.*;
import support.*;
import taskhelpers.NetworkStatus;
import tasks.TaskResult;
import v4.AtomicState;
import worker.SerialWorker;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {
    private static SerialWorker.Workers workers() {
        return new SerialWorker.Workers(Executors.newSingleThreadExecutor());
    }

    private static String lastLog(String tag) {
        var logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void breadcrumbGoesToCoreLog() throws Exception {
        var core = new CrashCore(System.currentTimeMillis() - 5000, workers());
        var bridge = new AnalyticsBridge(0, (Object) null);
        bridge.recordBreadcrumb("lost", new Bundle());
        bridge.onResult(new BreadcrumbHandler(core));
        Bundle params = new Bundle();
        params.putInt("qty", 2);
        bridge.recordBreadcrumb("buy", params);
        params.putDouble("bad", Double.NaN);
        bridge.recordBreadcrumb("nan", params);
        TaskWaiter.await(core.workers.common.tail);
        assertEquals(1, core.log.size());
        String[] entry = core.log.get(0).split(" ", 2);
        assertTrue(Long.parseLong(entry[0]) >= 5000);
        assertEquals("$A$:{\"name\":\"buy\",\"parameters\":{\"qty\":2}}", entry[1]);
        assertEquals("Unable to serialize Firebase Analytics event to breadcrumb.", lastLog("FirebaseCrashlytics"));
    }

    @Test
    public void appExceptionEventReachesListenerUnlessExcluded() {
        var client = new m1_2();
        client.connect(new m1_2.Service());
        var handle = new Handle(null);
        new AnalyticsBridge(new AnalyticsBridge(0, client), handle);
        var bridge = new AnalyticsBridge(0, new EventConnectorImpl(client));
        Bundle sent = new Bundle(), withParam = new Bundle(), plain = new Bundle();
        bridge.logAppExceptionEvent(sent);
        assertSame(sent, handle.value);
        assertEquals(1L, sent.getLong("_r"));
        withParam.putString("p", "x");
        try {
            EventRules.EXCLUDED_PARAMS.add("p");
            bridge.logAppExceptionEvent(withParam);
            EventRules.EXCLUDED_EVENTS.add("_ae");
            bridge.logAppExceptionEvent(plain);
            EventRules.EXCLUDED_EVENTS.clear();
            EventRules.EXCLUDED_ORIGINS.add("clx");
            bridge.logAppExceptionEvent(plain);
        } finally {
            EventRules.EXCLUDED_ORIGINS.clear();
            EventRules.EXCLUDED_EVENTS.clear();
            EventRules.EXCLUDED_PARAMS.count = 0;
        }
        assertSame(sent, handle.value);
        assertFalse(withParam.containsKey("_r") || plain.containsKey("_r"));
    }

    @Test
    public void eventListenerRegistration() {
        var client = new m1_2();
        var clientBridge = new AnalyticsBridge(0, client);
        var handle = new Handle(null);
        new AnalyticsBridge(clientBridge, handle);
        var service = new m1_2.Service();
        client.connect(service);
        assertEquals(1, service.registered.size());
        var listener = new ListenerAdapter(1, new AnalyticsBridge(12, handle));
        clientBridge.registerEventListener(listener);
        clientBridge.registerEventListener(listener);
        assertEquals(2, service.registered.size());
        assertEquals("OnEventListener already registered.", lastLog("FA"));
        var failsOnce = new m1_2.Service() {
            int calls;
            public void registerOnMeasurementEventListener(i1_2 wrapper) throws RemoteException {
                if (calls++ == 0) throw new RemoteException();
                super.registerOnMeasurementEventListener(wrapper);
            }
        };
        var flaky = new m1_2();
        flaky.connect(failsOnce);
        new AnalyticsBridge(0, flaky).registerEventListener(listener);
        assertEquals(1, failsOnce.registered.size());
        assertTrue(lastLog("FA").startsWith("Failed to register event listener"));
    }

    @Test
    public void consentSources() {
        var given = new EnumMap<ConsentType, ConsentSource>(ConsentType.class);
        var bridge = new AnalyticsBridge(given);
        given.put(AD_STORAGE, TCF);
        assertEquals("100", bridge.toString());
        int[] codes = {-30, -20, -10, 0, 30, 7};
        ConsentSource[] sources = {TCF, API, MANIFEST, API, INITIALIZATION, UNSET};
        for (int i = 0; i < codes.length; i++) {
            bridge.putSourceFromCode(AD_STORAGE, codes[i]);
            assertEquals(sources[i], ((EnumMap) bridge.target).get(AD_STORAGE));
        }
        bridge.putSource(ANALYTICS_STORAGE, MANIFEST);
        assertEquals("102", bridge.toString());
    }

    @Test
    public void stateUpdatePrecedence() {
        var bridge = new AnalyticsBridge(26);
        assertSame(InitialState.DEFAULT, bridge.currentState());
        State two = new LeveledState(2), three = new ReplaceableState(3), sticky = new StickyState(0);
        bridge.updateState(two);
        bridge.updateState(new LeveledState(2));
        assertSame(two, bridge.currentState());
        bridge.updateState(three);
        assertSame(three, bridge.currentState());
        bridge.updateState(sticky);
        bridge.updateState(new LeveledState(9));
        assertSame(sticky, bridge.currentState());
        var other = new AnalyticsBridge(0, new AtomicState(new State(1) { }));
        assertThrows(NoWhenBranchMatchedException.class, () -> other.updateState(two));
        other.target = new AtomicState(FlowHelpers.NULL_SYMBOL);
        assertNull(other.currentState());
    }

    @Test
    public void taskCompletionResumesContinuation() {
        var continuation = new ResumableContinuation();
        var bridge = new AnalyticsBridge(0, continuation);
        bridge.onTaskComplete(NetworkStatus.completed("done"));
        assertEquals("done", continuation.result);
        TaskResult failed = new TaskResult(), canceled = new TaskResult();
        IOException error = new IOException();
        failed.fail(error);
        bridge.onTaskComplete(failed);
        assertSame(error, ((Result.Failure) continuation.result).exception);
        canceled.cancel();
        bridge.onTaskComplete(canceled);
        assertTrue(continuation.canceled);
    }

    @Test
    public void appSettingsSendReports() throws Exception {
        var controller = new CrashController(workers());
        controller.reports.add("r1");
        var atCrash = new AnalyticsBridge(new CrashTask(controller, 0, null, null, null), "");
        assertNull(TaskWaiter.await(atCrash.handleAppSettings(null)));
        assertTrue(lastLog("FirebaseCrashlytics").startsWith("Received null app settings, cannot send"));
        TaskWaiter.await(atCrash.handleAppSettings(new AppSettings()));
        assertEquals(List.of("r1"), controller.reportManager.sent);
        controller.reports.add("r2");
        var startup = new AnalyticsBridge(0, new Handle(controller));
        TaskWaiter.await(startup.handleAppSettings(null));
        assertTrue(lastLog("FirebaseCrashlytics").startsWith("Received null app settings at app startup"));
        TaskWaiter.await(startup.handleAppSettings(new AppSettings()));
        TaskWaiter.await(controller.reportsHandled);
        TaskWaiter.await(CrashController.runPending(controller));
        assertEquals(List.of("r1", "r2"), controller.reportManager.sent);
    }

    @Test
    public void uncaughtExceptionWaitsForCrashTask() {
        var controller = new CrashController(workers());
        Semaphore gate = new Semaphore(0);
        controller.workers.common.submit(() -> {
            gate.acquireUninterruptibly();
            controller.reports.add("queued");
        });
        var bridge = new AnalyticsBridge(0, controller);
        var thread = new Thread("crashed");
        bridge.handleUncaughtException(new SettingsProvider(), thread, new IllegalStateException("boom"));
        assertEquals("Cannot send reports. Timed out while fetching settings.", lastLog("FirebaseCrashlytics"));
        gate.release();
        bridge.handleUncaughtException(new SettingsProvider(), thread, new Error("again"));
        assertTrue(String.join("|", controller.reports)
                .matches("queued\\|\\d+ crashed java.lang.IllegalStateException: boom\\|\\d+ crashed java.lang.Error: again"));
    }

    @Test
    public void jsonThroughConfigEncoders() {
        Map<Class<?>, JsonEncoder.Encoder> objects = Map.of(Thread.class, (v, out) -> out.add("name", ((Thread) v).getName()).add("g", null));
        Map<Class<?>, JsonEncoder.Encoder> values = Map.of(Locale.class, (v, out) -> out.add(v.toString()));
        var input = new LinkedHashMap<String, Object>();
        input.put("s", "a\"b\\\n");
        input.put("n", List.of(1.5, true, Locale.US));
        input.put("skip", null);
        input.put("t", new Thread("t1"));
        assertEquals("{\"s\":\"a\\\"b\\\\\\u000a\",\"n\":[1.5,true,\"en_US\"],\"t\":{\"name\":\"t1\"}}",
                new AnalyticsBridge(0, new JsonEncoderConfig(objects, values, null, true)).toJsonString(input));
    }

    @Test
    public void profileResultCodes() {
        var receiver = new ProfileInstallReceiver();
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0));
        var bridge = new AnalyticsBridge(0, receiver);
        bridge.onResultCode(1, null);
        IOException error = new IOException();
        bridge.onResultCode(7, error);
        assertEquals(7, receiver.getResultCode());
        bridge.logDiagnostic();
        var logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("RESULT_IO_EXCEPTION", logs.get(1).msg);
        assertSame(error, logs.get(1).throwable);
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(2).msg);
    }

    @Test
    public void connectionCallbacksForward() {
        List<Object> seen = new ArrayList<>();
        var callbacks = new AnalyticsBridge(0, new CallbackTarget() {
            public void onCode(int code) { seen.add(code); }
            public void onComplete() { seen.add("done"); }
        });
        callbacks.onCode(3);
        callbacks.onComplete();
        var client = new ServiceClient(Set.of("scope"), new AnalyticsBridge(0, (FailureTarget) seen::add));
        var state = new AnalyticsBridge(0, client);
        state.onStateChanged(new ConnectionStatus(0));
        assertEquals(Set.of("scope"), client.requested);
        var failed = new ConnectionStatus(8);
        state.onStateChanged(failed);
        client.failureListener = null;
        state.onStateChanged(new ConnectionStatus(9));
        assertEquals(List.of(3, "done", failed), seen);
    }

    @Test
    public void getWrapsComponentOrBuildsConnector() {
        var component = new Component();
        assertSame(component, ((ComponentWrapper) new AnalyticsBridge(22, (LazySource) () -> component).get()).component);
        var connector = (ServiceConnector) new AnalyticsBridge(5, new ContextHolder(RuntimeEnvironment.getApplication())).get();
        assertSame(RuntimeEnvironment.getApplication(), connector.context);
        assertEquals(9, connector.serviceId);
    }

    @Test
    public void collectStatePassesSuspension() {
        List<Object> got = new ArrayList<>();
        var flow = new AnalyticsBridge(0, new Handle("v"));
        assertSame(Unit.INSTANCE, flow.collectState((v, c) -> got.add(v), new ContinuationBase()));
        assertSame(COROUTINE_SUSPENDED, flow.collectState((v, c) -> COROUTINE_SUSPENDED, new ContinuationBase()));
        assertEquals(List.of("v"), got);
    }

    @Test
    public void containersByKind() {
        var accessOrdered = (Map<Object, Object>) new AnalyticsBridge(13).target;
        accessOrdered.put("a", 1);
        accessOrdered.put("b", 2);
        accessOrdered.get("a");
        assertEquals(List.of("b", "a"), new ArrayList<>(accessOrdered.keySet()));
        assertEquals(Collections.synchronizedMap(new HashMap<>()).getClass(), new AnalyticsBridge(4).target.getClass());
        assertEquals(ConcurrentHashMap.class, new AnalyticsBridge(15).target.getClass());
        assertEquals(0, ((AtomicInteger) new AnalyticsBridge(24).target).get());
        assertEquals("100", new AnalyticsBridge(29).toString());
        assertEquals(HashSet.class, new AnalyticsBridge(7).target.getClass());
    }
}
