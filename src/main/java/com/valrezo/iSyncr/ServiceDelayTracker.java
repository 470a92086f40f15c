/*
 * Tracks a delay state code, an expiry time, an until-time and two counters, loaded once in the
 * constructor and stored through PreferenceStore with the given TextConverter. onUpdate adjusts
 * these from a state code and a response, saves them and commits. isWithinDelay only reads the
 * fields and never touches storage. The time of the last update is kept only in memory.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ServiceDelayTracker
  implements DelayPolicy
{
  private PreferenceStore prefs;
  private int delayState;
  private long expiryTime;
  private long untilTime;
  private long count;
  private long subCount;
  /**
   * Not persisted, so a fresh instance in state 1 is outside the delay until onUpdate runs: now is
   * far past 0 + 60000.
   */
  private long lastUpdateMillis = 0;

  public ServiceDelayTracker(Context paramContext, TextConverter paramPreferenceCipher)
  {
    // Mode 0 is Context.MODE_PRIVATE. When a key is absent the defaults are state 1, both times 0,
    // count 2 and sub-count 0.
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("servicegoround", 0);
    this.prefs = new PreferenceStore(localSharedPreferences, paramPreferenceCipher);
    this.delayState = this.prefs.getEncryptedInt("timetodelay", Integer.valueOf(1).intValue());
    this.expiryTime = Long.parseLong(this.prefs.getEncrypted("jojobead", "0"));
    this.untilTime = Long.parseLong(this.prefs.getEncrypted("gountil", "0"));
    this.count = Long.parseLong(this.prefs.getEncrypted("servicemastercount", "2"));
    this.subCount = Long.parseLong(this.prefs.getEncrypted("servicemastersubcount", "0"));
  }

  @Override
  public void onUpdate(int paramInt, SyncResponse paramSyncResponse)
  {
	// The sub-count counts consecutive updates with state 1; any other state resets it to 0.
	if (paramInt != 1) {
      saveSubCount(0L);
    }
    else {
      saveSubCount(this.subCount + 1L);
    }
	if (paramInt == 3) {
      // The payload is read as a query string. A missing key fails Long.parseLong(null) with
      // NumberFormatException, so each save method falls back.
      Map<?, ?>  localMap = parseQuery(paramSyncResponse.payload);
      this.delayState = paramInt;
      saveExpiry((String)localMap.get("VT"));
      saveUntil((String)localMap.get("GT"));
      saveCount((String)localMap.get("GR"));
    }
    else if (paramInt == 2) {
      saveExpiry("0");
      saveUntil("0");
      saveCount("2");
    }
	
    // Saving the state last also stamps lastUpdateMillis, which the 60 s window in isWithinDelay
    // measures from.
    saveDelayState(paramInt);
    this.prefs.commit();
  }

  private void saveDelayState(int paramInt)
  {
    this.lastUpdateMillis = System.currentTimeMillis();
    this.delayState = paramInt;
    this.prefs.putEncrypted("timetodelay", new Integer(paramInt).toString());
  }

  private void saveSubCount(long paramLong)
  {
    this.subCount = paramLong;
    this.prefs.putEncrypted("servicemastersubcount", Long.toString(this.subCount));
  }

  private void saveExpiry(String paramString)
  {
    Long l;
    try
    {
      l = Long.parseLong(paramString);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      // An unparsable expiry becomes one minute from now, and that number is what gets stored.
      l = Long.valueOf(Calendar.getInstance().getTimeInMillis() + 60000L);
      paramString = Long.toString(l.longValue());
    }
    this.expiryTime = l.longValue();
    this.prefs.putEncrypted("jojobead", paramString);
  }

  private void saveUntil(String paramString)
  {
    Long l;
    try
    {
      l = Long.parseLong(paramString);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      paramString = "0";
      l = Long.valueOf(0L);
    }
    this.untilTime = l.longValue();
    this.prefs.putEncrypted("gountil", paramString);
  }

  private void saveCount(String paramString)
  {
    Long l;
    try
    {
      l = Long.parseLong(paramString);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      paramString = "0";
      l = Long.valueOf(0L);
    }
    this.count = l.longValue();
    this.prefs.putEncrypted("servicemastercount", paramString);
  }

  @Override
  public boolean isWithinDelay()
  {
    boolean bool = true;
    long l = Calendar.getInstance().getTimeInMillis();
    // Example: state 1, updated 30 s ago, until 0, count 2. A sub-count of 3 gives false because 3
    // > 2 and the until-time has passed, while a sub-count of 2 gives true. State 3 checks only
    // the expiry.
    if (this.delayState == 3) {
      bool = l <= this.expiryTime;
    }
    else if ( (this.delayState != 1) || (l >= 60000L + this.lastUpdateMillis) || (
      ((l > this.untilTime) && (this.subCount > this.count)))) {
        bool = false;
    }
    return bool;
  }

  private Map<?, ?> parseQuery(String paramString)
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    try
    {
      // The leading "?" makes the payload a URI query. A later duplicate name overwrites an
      // earlier one, and a URISyntaxException leaves the map empty.
      for (NameValuePair localNameValuePair : (List<NameValuePair>) URLEncodedUtils.parse(new URI("?" + paramString), "UTF-8")) {
        localHashMap.put(localNameValuePair.getName(), localNameValuePair.getValue());
      }
    }
    catch (URISyntaxException localURISyntaxException) {}
    return localHashMap;
  }
}
