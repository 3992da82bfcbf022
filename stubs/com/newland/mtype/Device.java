/* Stand-in for the payment terminal's device SDK, which no registry serves: it drives no device and only lets this library run. */
package com.newland.mtype;

import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.swiper.K21Swiper;
import com.newland.mtypex.nseries3.NS3ConnParams;

import java.util.EnumMap;
import java.util.Map;

/** A connected terminal: one module object per type for as long as the connection lasts. */
public class Device {
    private final Map<ModuleType, Object> modules = new EnumMap<>(ModuleType.class);
    private final EmvModule emvModule = new EmvModule();

    public Device() {
        modules.put(ModuleType.COMMON_CARDREADER, new CardReader());
        modules.put(ModuleType.COMMON_BARCODESCANNER, new BarcodeScanner());
        modules.put(ModuleType.COMMON_SWIPER, new K21Swiper());
        modules.put(ModuleType.COMMON_BUZZER, new Buzzer());
        modules.put(ModuleType.COMMON_PRINTER, new Printer());
    }

    /** Connection parameters mean nothing to the stand-in. */
    public void setBundle(NS3ConnParams params) {
    }

    public Object getStandardModule(ModuleType type) {
        return modules.get(type);
    }

    public Object getExModule(String name) {
        return "EMV_INNERLEVEL2".equals(name) ? emvModule : null;
    }
}
