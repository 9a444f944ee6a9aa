/*
 * Lists the phone's bonded Bluetooth devices as "name;address" strings. When one is tapped, the
 * string is stored through AuthPreferences.savePinpadBluetooth and the screen closes with
 * RESULT_OK. The pinpads list also backs the adapter, so a list position is an index into it.
 */
package br.com.minonia.libctfclient.ui;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.minonia.libctfclient.preferences.AuthPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Escolha do pinpad bluetooth entre os aparelhos pareados. O escolhido ("nome;endereco") e gravado
 * na configuracao e a tela fecha com RESULT_OK.
 */
public class ConfiguracaoPinpadActivity extends ListActivity {

    private final List<String> pinpads = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or no bonded devices the list stays empty, so nothing can be picked and
        // no result is set.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                pinpads.add(device.getName() + ";" + device.getAddress());
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pinpads));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes pinpads directly because the same list was handed to the ArrayAdapter
        // in onCreate.
        AuthPreferences.savePinpadBluetooth(this, pinpads.get(position));
        setResult(RESULT_OK);
        finish();
    }
}
