// Stand-in for the outside licence library's preference obfuscator (stubs/: not this project's
// code). It passes text through unchanged: no cipher.
package com.valrezo.iSyncr;

public class DeviceInfo implements TextConverter {

    public DeviceInfo(String packageName, String deviceId) {
    }

    @Override
    public String encode(String name) {
        return name;
    }

    @Override
    public String decode(String name) {
        return name;
    }
}
