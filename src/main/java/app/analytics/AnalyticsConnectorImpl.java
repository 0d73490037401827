/*
 * Forwards analytics calls to a MeasurementApi and quietly drops any call whose origin, event or
 * property fails the ConnectorChecks tests. getInstance builds one shared connector on first use,
 * with double-checked locking on the class. For the default app it passes the data-collection
 * default flag into the measurement client. createHandle stores at most one listener bridge per
 * origin in a concurrent map. Only "fiam" and "clx" get a bridge; every other origin gets a null
 * handle.
 */
package app.analytics;

import app.gms.parcel.LoadResult;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.ClxListenerBridge;
import com.google.firebase.analytics.connector.internal.ConnectorChecks;
import com.google.firebase.analytics.connector.internal.FiamListenerBridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementApi;

import orders.OrderSubmission;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile, so a thread that reads it as non-null outside the lock also sees a fully built
     * connector.
     */
    private static volatile AnalyticsConnector instance;
    final MeasurementApi appMeasurement;
    final Map<String, Object> listeners;

    AnalyticsConnectorImpl(MeasurementApi measurementApi) {
        LoadResult.checkNotNull(measurementApi);
        this.appMeasurement = measurementApi;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(FirebaseApp firebaseApp, Context context, OrderSubmission orderSubmission) {
        LoadResult.checkNotNull(firebaseApp);
        LoadResult.checkNotNull(context);
        LoadResult.checkNotNull(orderSubmission);
        // These checks run on every call, although once the instance exists the arguments are
        // otherwise ignored.
        LoadResult.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    // Capacity 1 because the bundle holds at most the one
                    // dataCollectionDefaultEnabled flag; for a non-default app it stays empty.
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.isDefaultApp()) {
                        orderSubmission.registerListener(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(MeasurementClient.getInstance(context, null, null, null, bundle).getSdk());
                }
            }
        }
        return instance;
    }

    private boolean hasListener(String str) {
        return (str.isEmpty() || !this.listeners.containsKey(str) || this.listeners.get(str) == null) ? false : true;
    }

    @Override
    public AnalyticsConnector.Handle createHandle(String str, AnalyticsConnector.EventListener eventListener) {
        Object listener;
        LoadResult.checkNotNull(eventListener);
        // A handle is made only for an allowed origin with no bridge yet, so a second call for
        // "fiam" returns null and the first listener stays registered.
        if (ConnectorChecks.isOriginAllowed(str) && !hasListener(str)) {
            MeasurementApi measurementApi = this.appMeasurement;
            if ("fiam".equals(str)) {
                listener = new FiamListenerBridge(measurementApi, eventListener);
            } else {
                listener = "clx".equals(str) ? new ClxListenerBridge(measurementApi, eventListener) : null;
            }
            if (listener != null) {
                this.listeners.put(str, listener);
                return new AnalyticsConnector.Handle() {
                };
            }
        }
        return null;
    }

    @Override
    public void logEvent(String str, String str2, Bundle bundle) {
        // Substituting an empty bundle gives the checks and the "_r" insert below a bundle to work
        // on.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (ConnectorChecks.isOriginAllowed(str) && ConnectorChecks.isEventValid(str2, bundle) && ConnectorChecks.isEventAllowed(str, str2, bundle)) {
            // For origin "clx" with event "_ae", "_r" is set to 1 before logging; when the caller
            // passed a bundle, that same bundle is changed.
            if ("clx".equals(str) && "_ae".equals(str2)) {
                bundle.putLong("_r", 1L);
            }
            this.appMeasurement.logEvent(str, str2, bundle);
        }
    }

    @Override
    public void setUserProperty(String str, String str2, Object obj) {
        if (ConnectorChecks.isOriginAllowed(str) && ConnectorChecks.isUserPropertyAllowed(str, str2)) {
            this.appMeasurement.setUserProperty(str, str2, obj);
        }
    }
}
