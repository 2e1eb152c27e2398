/*
 * Builds IR sysex messages from sample arrays and splits a long response into up to four messages.
 * Every section but the last carries 1008 samples and the last one carries 1024. Each section is
 * quantized and stored through AxeFxIRSysexMessage.setIRData.
 */
package org.ralvelio.axefx.sysex;

import java.util.ArrayList;
import java.util.List;

public class AxeFxIRMessageFactory {

    private static int IR_SAMPLES = 1024;
    private static int IR_SAMPLES_WHEN_SPLIT = 1008;

    public static List<AxeFxIRSysexMessage> createSplitMessage(double[] data) {
        List<AxeFxIRSysexMessage> list = new ArrayList<AxeFxIRSysexMessage>();
        int nSections = 1;
        int offset = 0;
        int len = data.length;
        // Section count by length: up to 1024 samples gives 1, up to 2032 gives 2, up to 3040
        // gives 3, and anything longer gives 4, so samples past 4048 are dropped.
        if (len <= IR_SAMPLES) {
            // 1 section
            nSections = 1;
        } else if (len > IR_SAMPLES && len <= IR_SAMPLES_WHEN_SPLIT + IR_SAMPLES) {
            // 2 sections
            nSections = 2;
        } else if (len > IR_SAMPLES_WHEN_SPLIT + IR_SAMPLES && len <= 2 * IR_SAMPLES_WHEN_SPLIT + IR_SAMPLES) {
            // 3 sections
            nSections = 3;
        } else {
            nSections = 4;
        }
        int nSamples = IR_SAMPLES_WHEN_SPLIT; //default
        int remaining = data.length;
        for (int i = 0; i < nSections; i++) {
            if (i == nSections - 1) {
                // last section
                nSamples = IR_SAMPLES; // use all the remaining space
            }
            double[] section = new double[nSamples];
            // handle not having enough data
            len = Math.min(nSamples, remaining);
            System.arraycopy(data, offset, section, 0, len);
            offset += nSamples;
            remaining -= nSamples;
            AxeFxIRSysexMessage m = new AxeFxIRSysexMessage();
            m.setIRData(section);
            list.add(m);
        }
        return list;
    }

    /**
     * Wraps the whole array in one message; setIRData keeps at most 1024 samples.
     */
    static AxeFxIRSysexMessage createMessage(double[] data) {
        AxeFxIRSysexMessage m = new AxeFxIRSysexMessage();
        m.setIRData(data);
        return m;
    }
}
