/*
 * Keeps two process-wide settings, a collect flag and a JSON string, in static fields and pushes
 * each new value to every registered observer while holding the list's lock. Getters return the
 * cached values, so an observer registered later is not told of values set before it.
 */
package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MSDKSensitive {
    /**
     * The loops below still lock the list by hand, because iterating over a synchronized list is
     * not atomic on its own.
     */
    private static List<MSDKSensitiveInterface> observerList = Collections.synchronizedList(new ArrayList<MSDKSensitiveInterface>());
    private static boolean couldCollectCache = false;
    private static String josnInfoCache = "";
    
    public static void setCouldCollectSensitiveInfo(boolean couldCollect) {
        MSDKSensitive.couldCollectCache = couldCollect;
        synchronized(observerList){
            for(MSDKSensitiveInterface observer : observerList){
                observer.setCouldCollectSensitiveInfo(couldCollect);
            }
        }
    }
    
    public static void setSensitiveInfo(String jsonInfo) {
        MSDKSensitive.josnInfoCache = jsonInfo;
        synchronized(observerList){
            for(MSDKSensitiveInterface observer : observerList){
                observer.setSensitiveInfo(jsonInfo);
            }
        }
    }
    
    public static boolean getCouldCollectSensitiveInfo(){
        return MSDKSensitive.couldCollectCache;
    }
    
    public static String getSensitiveInfo(){
        return MSDKSensitive.josnInfoCache;
    }
    
    /**
     * There is no duplicate check, so an observer added twice is notified twice for each set.
     */
    public static void RegistSensitiveObserver(MSDKSensitiveInterface observer){
        synchronized(observerList){
            observerList.add(observer);
        }
    }
}
