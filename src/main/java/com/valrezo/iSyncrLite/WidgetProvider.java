/*
 * Empty subclass placing WidgetProviderBase's behaviour under the com.valrezo.iSyncrLite package.
 */
package com.valrezo.iSyncrLite;

import com.valrezo.iSyncr.WidgetProviderBase;

public class WidgetProvider extends WidgetProviderBase {
}
