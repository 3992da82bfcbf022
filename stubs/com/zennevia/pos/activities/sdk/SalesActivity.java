/* Stand-in for the terminal's payment app, which cannot be had here: its sale screen approves every
 * request at once, and declines a sale whose amount is not above zero. It charges no card. */
package com.zennevia.pos.activities.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SalesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String action = request.getStringExtra("action");
        String amount = request.getStringExtra("amount");
        String ticket = request.getStringExtra("ticketClient");
        Log.d("SalesActivity", action + " amount=" + amount + " installments=" + request.getStringExtra("installments")
                + " creditType=" + request.getStringExtra("creditType"));

        Intent answer = new Intent();
        if (!"REPRINT".equals(action) && (amount == null || new BigDecimal(amount).signum() <= 0)) {
            answer.putExtra("operation_status", -1);
            answer.putExtra("ERROR_DATA", "Valor inválido: " + amount);
        } else {
            Date now = new Date();
            String id = String.valueOf(now.getTime());
            HashMap<String, String> sale = new HashMap<>();
            sale.put("nsuAuthorization", id.substring(id.length() - 6));
            sale.put("transactionId", id);
            sale.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(now));
            sale.put("hour", new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(now));
            sale.put("cardFlag", "VISA");
            sale.put("bin", "411111");
            sale.put("value", amount);
            sale.put("codAuth", id.substring(id.length() - 6));
            if (ticket != null) {
                sale.put("ticketClient", ticket);
            }
            answer.putExtra("operation_status", 0);
            answer.putExtra("SUCCESS_DATA", sale);
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
