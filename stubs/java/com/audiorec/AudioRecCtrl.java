// Stand-in for the AudioRecCtrl sound-code recogniser: takes the microphone samples and recognises
// nothing (no data is ever ready); the licence code is taken as given, nothing is checked.
package com.audiorec;

public class AudioRecCtrl {
    private static int next;

    public static synchronized int Create() {
        return ++next;
    }

    public static void Destory(int handle) {
    }

    public static void SetLicenseCode(int handle, long code1, long code2) {
    }

    public static void ResetWavSamples(int handle, int sampleRate) {
    }

    public static void AddWavSample(int handle, short sample) {
    }

    public static boolean WavDataPrepare(int handle) {
        return false;
    }

    public static int WavRecognize(int handle, long[] results) {
        return 0;
    }
}
