package com.zennevia.sdk.device.print;

import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.swiper.K21Swiper;

/**
 * A payment terminal as the library sees it: a connection and the modules it hands out. Getters
 * stay Java getters so that Kotlin callers can read them as properties (manager.printer).
 */
public abstract class AbstractDevice {

    public abstract void connectDevice();

    public abstract void disconnect();

    public abstract boolean isDeviceAlive();

    public abstract Object getDevice();

    public abstract CardReader getCardReaderModuleType();

    public abstract EmvModule getEmvModuleType();

    public abstract Object getICCardModule();

    public abstract Object getIndicatorLight();

    public abstract Object getK21Pininput();

    public abstract Printer getPrinter();

    public abstract Object getRFCardModule();

    public abstract BarcodeScanner getBarcodeScanner();

    public abstract Object getSecurityModule();

    public abstract Object getStorage();

    public abstract K21Swiper getK21Swiper();

    public abstract Object getUsbSerial();

    public abstract Object getSmModule();

    public abstract Buzzer getBuzzerModule();
}
