// Stand-in for JD Kepler: status of opening a JD page (3: JD app not installed, s is the URL).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status, String s);
}
