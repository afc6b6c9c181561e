/*
 * Multipurpose adapter: one class implements many callback, provider and flow interfaces, and each
 * instance serves just one of them, chosen by the constructor through kind and target. Every
 * interface method casts target to the type it needs, so calling a method that does not match how
 * the instance was built throws ClassCastException. The roles cover forwarding analytics events
 * into crash breadcrumbs, logging profile installer results, resuming coroutines from finished
 * tasks, sending cached crash reports once settings arrive, a lock-free state holder, and a
 * per-type consent source map encoded as a string. The kind values are taken as given and not
 * interpreted.
 */
package app.version;

import support.CallbackTarget;
import support.FailureTarget;
import support.Handle;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import androidx.profileinstaller.ProfileInstallReceiver;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import gmsclient.ConnectionListener;
import gmsclient.FailureListener;
import gmsclient.ServiceClient;
import gmsclient.ServiceConnector;
import gmsclient.StateCallback;

import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.m1_2;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import config.SettingsProvider;

import crash.BreadcrumbHandler;
import crash.CrashController;
import crash.CrashCore;
import crash.CrashTask;
import crash.LogWriteTask;
import crash.TaskWaiter;

import components.CollectorAdapter;
import components.Component;
import components.ComponentWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import state.InitialState;
import state.LeveledState;
import state.ReplaceableState;
import state.State;
import state.StickyState;

import consent.ClientOptions;
import consent.ClientSettings;
import consent.ConsentSource;
import consent.ConsentType;

import tasks.CompletionListener;
import tasks.TaskContinuation;
import tasks.TaskResult;

import collect.IndexedList;

import v4.AtomicState;
import v4.Collector;
import v4.Flow;

import adapters.CallableContinuation;
import analytics.BundleListener;
import analytics.EventReceiver;
import app.callback.ResultCallback;
import appcontext.ContextHolder;
import appcontext.InstanceProvider;
import collection.CompactMap;
import connection.ConnectionStatus;
import connector.EventConnector;
import connector.EventConnectorImpl;
import continuation.ContinuationBase;
import coroutinesupport.ResumableContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import eventfilter.EventRules;
import eventfilter.ListenerAdapter;
import flow.internal.FlowHelpers;
import kotlin.ResultKt;
import inject.LazySource;
import inject.ValueProvider;
import json.JsonEncoder;
import json.JsonEncoderConfig;
import kotlin.jvm.internal.Intrinsics;
import settings.AppSettings;
import taskhelpers.NetworkStatus;
import worker.SerialWorker;

public final class AnalyticsBridge implements CompletionListener, ProfileResultCallback, StateCallback, ConnectionListener, FailureListener, BundleListener, ResultCallback, EventReceiver, TaskContinuation, ValueProvider, InstanceProvider, Flow {
   /**
    * Volatile, so a reference written by one thread is seen by reads on other threads.
    */
   public static volatile AnalyticsBridge instance;
   /**
    * Chooses the branch in get, handleAppSettings and toString; set by each constructor, either
    * from the caller or fixed at 12, 20 or 29.
    */
   public final int kind;
   /**
    * Not final: onResult replaces it, which switches recordBreadcrumb from dropping events to
    * forwarding them.
    */
   public Object target;

   public AnalyticsBridge(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Produces a string such as {"name":"purchase","parameters":{"value":5}}; a JSONException from
    * put propagates, and recordBreadcrumb catches it.
    */
   public static String eventToJson(String name, Bundle parameters) throws JSONException {
      JSONObject event = new JSONObject();
      JSONObject values = new JSONObject();

      String key;
      // The put sits in the loop's update clause, so each key is read in the body before its value
      // is copied; an empty bundle gives an empty parameters object.
      for(Iterator keys = parameters.keySet().iterator(); keys.hasNext(); values.put(key, parameters.get(key))) {
         key = (String)keys.next();
      }

      event.put("name", name);
      event.put("parameters", values);
      return event.toString();
   }

   @Override
   public void onResult(BreadcrumbHandler handler) {
      // Once stored here, the handler receives every later recordBreadcrumb call; before that, a
      // null target makes those calls do nothing.
      this.target = handler;
      // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled for this
      // tag.
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
      }
   }

   @Override
   public void onCode(int code) {
      ((CallbackTarget)this.target).onCode(code);
   }

   @Override
   public void onComplete() {
      ((CallbackTarget)this.target).onComplete();
   }

   @Override
   public void onStateChanged(ConnectionStatus status) {
      // An errorCode of 0 is treated as a successful connection and triggers a service request
      // with the client's scopes; any other code goes to the client's failure listener, or is
      // dropped when none is set.
      ServiceClient client = (ServiceClient)this.target;
      if (status.errorCode == 0) {
         client.requestService(null, client.scopes());
      } else {
         FailureListener listener = client.failureListener;
         if (listener != null) {
            listener.forwardState(status);
         }
      }

   }

   @Override
   public void forwardState(ConnectionStatus status) {
      ((FailureTarget)this.target).forwardState(status);
   }

   @Override
   public void logDiagnostic() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }

   @Override
   public Object get() {
      // Builds a new object on every call: kind 22 wraps a freshly fetched Component, and every
      // other kind makes a new ServiceConnector from the ContextHolder's context.
      switch(this.kind) {
         case 22:
            Component component = (Component)((LazySource)this.target).get();
            return new ComponentWrapper(component);
         default:
            Context context = (Context)((ContextHolder)this.target).context;
            return new ServiceConnector(context, new ClientOptions(22), new ClientSettings(22), 9);
      }
   }

   @Override
   public void onResultCode(int code, Object data) {
      String message;
      // Converts the result code to its constant name for the log; 9 and any unlisted code leave
      // an empty message.
      switch(code) {
         case 1:
            message = "RESULT_INSTALL_SUCCESS";
            break;
         case 2:
            message = "RESULT_ALREADY_INSTALLED";
            break;
         case 3:
            message = "RESULT_UNSUPPORTED_ART_VERSION";
            break;
         case 4:
            message = "RESULT_NOT_WRITABLE";
            break;
         case 5:
            message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            break;
         case 6:
            message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            break;
         case 7:
            message = "RESULT_IO_EXCEPTION";
            break;
         case 8:
            message = "RESULT_PARSE_EXCEPTION";
            break;
         case 10:
            message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            break;
         case 11:
            message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            break;
         default:
            message = "";
      }

      // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for those codes data
      // must be a Throwable or null; the receiver records the code in every case.
      if (code != 6 && code != 7 && code != 8) {
         Log.d("ProfileInstaller", message);
      } else {
         Log.e("ProfileInstaller", message, (Throwable)data);
      }

      ((ProfileInstallReceiver)this.target).setResultCode(code);
   }

   @Override
   public void onTaskComplete(TaskResult task) {
      // The exception is checked before the canceled flag, so a task that failed resumes the
      // continuation with a failure even if it is also marked canceled.
      Exception exception = task.exception();
      if (exception == null) {
         if (task.canceled) {
            ((ResumableContinuation)this.target).cancel(null);
         } else {
            ((ResumableContinuation)this.target).resume(task.result());
         }
      } else {
         ((ResumableContinuation)this.target).resume(ResultKt.createFailure(exception));
      }

   }

   @Override
   public void logAppExceptionEvent(Bundle parameters) {
      EventConnectorImpl connector = (EventConnectorImpl)((EventConnector)this.target);
      // Nothing is sent when the origin "clx" or the event "_ae" is on an exclusion list.
      if (!EventRules.EXCLUDED_ORIGINS.contains("clx") && !EventRules.EXCLUDED_EVENTS.contains("_ae")) {
         IndexedList excludedParams = EventRules.EXCLUDED_PARAMS;
         int count = excludedParams.count;
         // the event is dropped when it carries any excluded parameter
         for (int index = 0; index < count; index++) {
            if (parameters.containsKey((String)excludedParams.get(index))) {
               return;
            }
         }

         // Written into the caller's own bundle, so the caller sees the added "_r" entry
         // afterwards.
         parameters.putLong("_r", 1L);
         m1_2 client = (m1_2)connector.sdk.delegate;
         client.a(new f1_2(client, "clx", "_ae", parameters, true));
      }

   }

   @Override
   public TaskResult handleAppSettings(Object input) {
      // For kind 20, null settings yield an already completed task; otherwise the returned task
      // completes when both pending work and report sending finish. Other kinds start the same two
      // steps without waiting, complete reportsHandled, and return a completed task; with null
      // settings reportsHandled is left untouched.
      switch(this.kind) {
         case 20:
            AppSettings crashSettings = (AppSettings)input;
            CrashController crashController = ((CrashTask)this.target).controller;
            Object result;
            if (crashSettings == null) {
               Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
               result = NetworkStatus.completed(null);
            } else {
               result = NetworkStatus.whenAll(Arrays.asList(new TaskResult[]{CrashController.runPending(crashController), crashController.reportManager.sendReports(crashController.workers.common, null)}));
            }

            return (TaskResult)result;
         default:
            AppSettings startupSettings = (AppSettings)input;
            Handle handle = (Handle)this.target;
            if (startupSettings == null) {
               Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
               return NetworkStatus.completed(null);
            } else {
               CrashController controller = (CrashController)handle.value;
               CrashController.runPending(controller);
               controller.reportManager.sendReports(controller.workers.common, null);
               controller.reportsHandled.complete(null);
               return NetworkStatus.completed(null);
            }
      }
   }

   @Override
   public void recordBreadcrumb(String name, Bundle parameters) {
      // Null until onResult supplies a handler, and events that arrive before then are dropped.
      BreadcrumbHandler handler = (BreadcrumbHandler)this.target;
      if (handler != null) {
         serialized: {
            try {
               // Prefixes the JSON with "$A$:"; if serialization fails, the labeled break skips
               // the write and only a warning is logged.
               name = "$A$:" + eventToJson(name, parameters);
            } catch (JSONException e) {
               Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
               break serialized;
            }

            CrashCore core = handler.core;
            // Milliseconds since the core started; for example a start of 1000 and a current time
            // of 1500 gives 500.
            long elapsed = System.currentTimeMillis() - core.startTime;
            // The log write runs on the common worker, not on the calling thread.
            core.workers.common.submit(new LogWriteTask(core, elapsed, name, 0));
         }
      }

   }

   @Override
   public Object collectState(Collector collector, ContinuationBase continuation) {
      Object result = ((Handle)this.target).collect(new CollectorAdapter(1, collector), continuation);
      // Passes the suspension marker back so the caller suspends too; any other result completes
      // collection with Unit.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   public String toJsonString(Object value) {
      StringWriter writer = new StringWriter();

      // If encoding throws IOException, the error is swallowed and whatever text was already
      // written is returned, possibly an empty string.
      try {
         JsonEncoderConfig config = (JsonEncoderConfig)this.target;
         JsonEncoder encoder = new JsonEncoder(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
         encoder.add(value);
         encoder.finish();
         encoder.writer.flush();
      } catch (IOException ignored) {
      }

      return writer.toString();
   }

   public State currentState() {
      AtomicState state = (AtomicState)this.target;
      Object value = AtomicState.STATE_UPDATER.get(state);
      // The holder stores NULL_SYMBOL in place of null, so it is converted back here.
      return (State)(value == FlowHelpers.NULL_SYMBOL ? null : value);
   }

   public void handleUncaughtException(SettingsProvider settingsProvider, Thread thread, Throwable throwable) {
      CrashController controller = (CrashController)this.target;
      // Locking on the controller makes concurrent uncaught exceptions get handled one at a time,
      // and the calling thread stays blocked until the crash task finishes or times out.
      synchronized(controller) {
         String message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null);
         }

         b4_2.h();
         long timestamp = System.currentTimeMillis();
         SerialWorker worker = controller.workers.common;
         CrashTask task = new CrashTask(controller, timestamp, throwable, thread, settingsProvider);
         TaskResult pending;
         // Chaining onto tail under the worker's lock makes the crash task run after all work
         // queued earlier, and storing the new tail makes later submissions wait for it.
         synchronized(worker.lock) {
            pending = worker.tail = worker.tail.continueWith(worker.executor, new CallableContinuation(6, task));
         }

         try {
            TaskWaiter.await(pending);
         } catch (TimeoutException e) {
            Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
         } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
         }
      }
   }

   public void registerEventListener(ListenerAdapter listener) {
      m1_2 client = (m1_2)this.target;
      ArrayList listeners = client.c;
      i1_2 wrapper;
      // The duplicate check and the add happen under the list's lock, so two threads cannot both
      // add the same listener; duplicates are found with equals on the pair's first element.
      synchronized(listeners) {
         for(int index = 0; index < listeners.size(); ++index) {
            if (listener.equals(((Pair)listeners.get(index)).first)) {
               Log.w("FA", "OnEventListener already registered.");
               return;
            }
         }

         wrapper = new i1_2(listener);
         listeners.add(new Pair(listener, wrapper));
      }

      // Direct registration is tried only when f is set; any of the listed exceptions leads to the
      // fallback below.
      if (client.f != null) {
         try {
            client.f.registerOnMeasurementEventListener(wrapper);
            return;
         } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
            Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
         }
      }

      // Reached when f is null or the direct call threw one of the caught exceptions.
      client.a(new com.google.android.gms.internal.measurement.y0_2(client, wrapper, 3));
   }

   public void updateState(State newState) {
      AtomicState state = (AtomicState)this.target;

      Object current;
      Object resolved;
      Object candidate;
      // Compare-and-set loop: it reads the stored value, decides the winning state and retries if
      // another thread changed the value in the meantime.
      do {
         current = AtomicState.STATE_UPDATER.get(state);
         Object nullSymbol = FlowHelpers.NULL_SYMBOL;
         candidate = current;
         if (current == FlowHelpers.NULL_SYMBOL) {
            candidate = null;
         }

         State previous = (State)candidate;
         resolve: {
            // A ReplaceableState or the initial default always yields to the new state, a
            // StickyState is kept, and a LeveledState is replaced only by a strictly higher level;
            // for example, previous level 2 with new level 2 keeps the previous state, while new
            // level 3 replaces it. Any other state type throws NoWhenBranchMatchedException.
            if (!(previous instanceof ReplaceableState) && !Intrinsics.areEqual(previous, InitialState.DEFAULT)) {
               if (!(previous instanceof LeveledState)) {
                  if (!(previous instanceof StickyState)) {
                     throw new NoWhenBranchMatchedException();
                  }

                  resolved = previous;
                  break resolve;
               }

               if (newState.level <= previous.level) {
                  resolved = previous;
                  break resolve;
               }
            }

            resolved = newState;
         }

         // Both the expected and the new value are converted to stored form, with null as
         // NULL_SYMBOL, so compareAndSet compares against what the field actually holds.
         candidate = current;
         if (current == null) {
            candidate = nullSymbol;
         }

         current = resolved;
         if (resolved == null) {
            current = nullSymbol;
         }
      } while(!state.compareAndSet(candidate, current));

   }

   public void putSource(ConsentType type, ConsentSource source) {
      ((EnumMap)this.target).put(type, source);
   }

   /**
    * Maps -30 to TCF, -20 and 0 to API, -10 to MANIFEST, 30 to INITIALIZATION and any other code
    * to UNSET.
    */
   public void putSourceFromCode(ConsentType type, int code) {
      ConsentSource source;
      if (code != -30) {
         if (code != -20) {
            if (code != -10) {
               if (code != 0) {
                  if (code != 30) {
                     source = ConsentSource.UNSET;
                  } else {
                     source = ConsentSource.INITIALIZATION;
                  }
               } else {
                  source = ConsentSource.API;
               }
            } else {
               source = ConsentSource.MANIFEST;
            }
         } else {
            source = ConsentSource.API;
         }
      } else {
         source = ConsentSource.TCF;
      }

      ((EnumMap)this.target).put(type, source);
   }

   @Override
   public String toString() {
      // For kind 29 the text is "1" followed by one source code per ConsentType in declaration
      // order, with UNSET's code for types not in the map; other kinds use Object's default text.
      switch(this.kind) {
         case 29:
            StringBuilder builder = new StringBuilder("1");
            ConsentType[] types = ConsentType.values();
            int count = types.length;

            for(int index = 0; index < count; ++index) {
               ConsentSource stored = (ConsentSource)((EnumMap)this.target).get(types[index]);
               ConsentSource source = stored;
               if (stored == null) {
                  source = ConsentSource.UNSET;
               }

               builder.append(source.code);
            }

            return builder.toString();
         default:
            return super.toString();
      }
   }

   /**
    * Leaves target null, which suits the breadcrumb role until onResult sets a handler.
    */
   public AnalyticsBridge(int kind, boolean unused) {
      this.kind = kind;
   }

   /**
    * bridge's target must be the m1_2 client; this object is registered as a listener once kind
    * and target are assigned.
    */
   public AnalyticsBridge(AnalyticsBridge bridge, Handle handle) {
      this.kind = 12;
      this.target = handle;
      bridge.registerEventListener(new ListenerAdapter(1, this));
   }

   /**
    * Copies the entries into a new map, so later changes to sources do not reach this instance.
    */
   public AnalyticsBridge(EnumMap sources) {
      this.kind = 29;
      EnumMap copy = new EnumMap<>(ConsentType.class);
      this.target = copy;
      copy.putAll(sources);
   }

   /**
    * Creates the empty container that the kind works with; kind 13 gets an access-ordered
    * LinkedHashMap, which iterates from least to most recently used, and kinds not listed get a
    * HashSet.
    */
   public AnalyticsBridge(int kind) {
      this.kind = kind;
      switch(kind) {
         case 4:
            this.target = Collections.synchronizedMap(new CompactMap(0));
            return;
         case 13:
            this.target = new LinkedHashMap<>(0, 0.75F, true);
            return;
         case 15:
            this.target = new ConcurrentHashMap<>(16);
            return;
         case 24:
            this.target = new AtomicInteger(0);
            return;
         case 26:
            this.target = new AtomicState(InitialState.DEFAULT);
            return;
         case 29:
            this.target = new EnumMap<>(ConsentType.class);
            return;
         default:
            this.target = new HashSet<>();
            return;
      }
   }

   /**
    * Kind 20 makes handleAppSettings take its first branch and wait for both report steps.
    */
   public AnalyticsBridge(CrashTask task, String unused) {
      this.kind = 20;
      this.target = task;
   }
}
