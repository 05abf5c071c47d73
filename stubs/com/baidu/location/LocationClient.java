// Stand-in for the Baidu location SDK's LocationClient. There is no positioning device here, so a
// fix reaches the listeners only when something sets one: a start class or test calls
// LocationClient.setFix(BDLocation). Started clients get that fix (posted on the main looper, as
// the SDK calls back asynchronously) when they start and when setFix is called while they run. A
// client whose option does not ask for the address gets the fix without
// address and city. setFix(null) clears the fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** 当前设定的定位结果，null 表示没有 */
    private static BDLocation fix;
    /** 已启动的客户端 */
    private static final List<LocationClient> startedClients = new ArrayList<LocationClient>();

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Sets the fix that the location "device" reports, and delivers it to every started client.
     */
    public static void setFix(BDLocation location) {
        List<LocationClient> clients;
        synchronized (LocationClient.class) {
            fix = location == null ? null : new BDLocation(location);
            clients = new ArrayList<LocationClient>(startedClients);
        }
        for (LocationClient client : clients) {
            client.deliver();
        }
    }

    /**
     * The fix last set, or null.
     */
    public static synchronized BDLocation getFix() {
        return fix == null ? null : new BDLocation(fix);
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (started) {
                return;
            }
            started = true;
            startedClients.add(this);
        }
        deliver();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started = false;
            startedClients.remove(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private boolean deliver() {
        final BDLocation current = getFix();
        if (current == null) {
            return false;
        }
        if (!option.isNeedAddress()) {
            current.setAddrStr(null);
            current.setCity(null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : copy) {
                    listener.onReceiveLocation(new BDLocation(current));
                }
            }
        });
        return true;
    }
}
