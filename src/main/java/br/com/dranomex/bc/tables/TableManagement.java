/*
 * Parses a table-load string into AID and CAPK records, keeps them in memory grouped by rede id
 * and then by record index, and saves them, together with a per-acquirer timestamp, to app-private
 * files. initTable sets the acquirer and timestamp that saveRecordsOnFile later writes, and
 * loadRegisters fills the two maps. The getters read the maps and fall back to loadRecordsFromFile
 * when a map is empty. Both maps use the same two-level layout, so a record with the same rede id
 * and index as an existing one replaces it.
 */
package br.com.dranomex.bc.tables;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import br.com.dranomex.bc.CommandField;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TableManagement {

    /**
     * Outer key is the rede id taken from each parsed record, and the inner map is keyed by record
     * index; only AID records are stored here.
     */
    private SparseArray<Map<Integer, TableRecord>> table_ad_records = new SparseArray<>();
    /**
     * Same layout as the AID map, holding only CAPK records.
     */
    private SparseArray<Map<Integer, TableRecord>> table_capk_records = new SparseArray<>();
    private Context app_contex;
    /**
     * Set by initTable or readTimeStampFromFile; the value "00" makes saveRecordsOnFile write the
     * timestamp into every TMS file.
     */
    private String current_acquirer;
    private String timestamp;

    public TableManagement(Context context){
        app_contex = context;
    }

    /**
     * Input shorter than 12 characters makes substring throw. The first two characters become the
     * acquirer and the next ten the timestamp, so "01ABCDEFGHIJ" gives acquirer "01" and timestamp
     * "ABCDEFGHIJ". Returns 0 whenever it returns.
     */
    public int initTable(String tableinitdata) {
        current_acquirer = tableinitdata.substring(0, 2); //AcquirerId;
        timestamp = tableinitdata.substring(2, 12); //timestamp;
        Log.d("TableInit","current_acquirer: "+ current_acquirer);
        Log.d("TableInit","TimeStamp: "+ timestamp);
        return 0;
    }

    public int loadRegisters (String bcdata){
        if(table_ad_records == null){
            return -1;
        }
        if(table_capk_records == null){
            return -1;
        }
        // The first field of the input is taken as the record count, and the records start after
        // its two characters.
        int TotalRecord = new CommandField(0, 2).parseInt(bcdata);
        String instr = bcdata.substring(2);
        // Both fields are read relative to the start of instr, which moves forward after each
        // record, so they always address the current record's length and type.
        CommandField record_len = new CommandField(0,3);
        CommandField record_id = new CommandField(3, 1);
        int len_rec = 0;
        int tag_name ;

        for (int tableCount = 0; tableCount < TotalRecord; tableCount++) {
            len_rec = record_len.parseInt(instr);
            // Lengths above 314 are capped, which limits how far instr moves forward for this
            // record.
            if (len_rec > 314)
                len_rec = 314;
            tag_name = record_id.parseInt(instr);
            // Record types other than AID and CAPK, including REVOKED, are skipped but still move
            // the cursor below.
            switch (tag_name) {
                case TableRecord.TableRegisterId.AID: {
                    Log.d("TableRec:", "AID register");
                    // The constructor receives the whole remaining string starting at this record,
                    // not a slice of len_rec characters.
                    TableAID AIDRecord = new TableAID(instr);
                    //create Register List structure for rede id if there isn't
                    if(table_ad_records.get(AIDRecord.getId_rede()) == null){
                        Map<Integer, TableRecord> record_list = new HashMap<>();
                        table_ad_records.append(AIDRecord.getId_rede(), record_list);
                    }
                    //put parsed Register on list structure
                    table_ad_records.get(AIDRecord.getId_rede()).put(AIDRecord.getIndex(), AIDRecord);
                }
                break;
                case TableRecord.TableRegisterId.CAPK: {
                    Log.d("TableRec:", "CAPK register");
                    TableCAPK CAPKRecord = new TableCAPK(instr);

                    //create Register List structure for rede id if there isn't
                    if(table_capk_records.get(CAPKRecord.getId_rede()) == null){
                        Map<Integer, TableRecord> record_list = new HashMap<>();
                        table_capk_records.append(CAPKRecord.getId_rede(), record_list);
                    }
                    //put parsed Register on list structure
                    table_capk_records.get(CAPKRecord.getId_rede()).put(CAPKRecord.getIndex(), CAPKRecord);
                }
                break;
                default:
                    break;
            }

            // Moves forward by len_rec - 1 characters: with a length of 100 and 250 characters
            // left, the next record is read from offset 99. When the length reaches or passes what
            // is left, the loop ends even if fewer than TotalRecord records were read.
            if (len_rec < instr.length()) {
                instr = instr.substring(len_rec-1);
            } else {
                break;
            }
        }
        return 0;
    }

    public String getTimestamp(){
        return this.timestamp;
    }

    /**
     * A rede_id of 0 returns AIDs from every rede. Any other value returns only that rede's AIDs,
     * or an empty list when that rede has none. The order follows SparseArray key order and then
     * HashMap iteration order, which is unspecified.
     */
    public ArrayList<TableAID> getAIDs(int rede_id) {
        // An empty map triggers a reload from AIDLIST.list. If that file is missing or empty,
        // every later call tries the load again.
        if(table_ad_records.size() <= 0){
            loadRecordsFromFile();
        }

        ArrayList<TableAID> aids = new ArrayList<>();
        //Search AIDS from all redes
        if(rede_id == 0){
            for(int i =0; i < table_ad_records.size(); i++){
                int k = table_ad_records.keyAt(i);
                for(Map.Entry<Integer,TableRecord> entry : table_ad_records.get(k).entrySet()){
                    // The type check guards the cast to TableAID.
                    if(entry.getValue().type == TableRecord.TableRegisterId.AID){
                        aids.add((TableAID)entry.getValue());
                    }
                }
            }
        }
        else{//Search only in rede_id
            if (table_ad_records.get(rede_id) != null){
                for(Map.Entry<Integer,TableRecord> entry : table_ad_records.get(rede_id).entrySet()){
                    if(entry.getValue().type == TableRecord.TableRegisterId.AID){
                        aids.add((TableAID)entry.getValue());
                    }
                }
            }
        }

        return aids;
    }

    /**
     * Searches every rede but skips the lazy file load, so it finds nothing until loadRegisters or
     * getAIDs has filled the map. Returns the first match in iteration order, or null.
     */
    public TableAID getAidById(byte[] aid_id, boolean sameAidSize){

        for(int i =0; i < table_ad_records.size(); i++){
            int k = table_ad_records.keyAt(i);

            for(Map.Entry<Integer,TableRecord> entry : table_ad_records.get(k).entrySet()){
                if(entry.getValue().type == TableRecord.TableRegisterId.AID){
                    if (sameAidSize) {
                        // Arrays.copyOf cuts or zero-pads aid_id to the stored AID length. A
                        // stored 5-byte AID therefore matches any longer aid_id that starts with
                        // those 5 bytes, and a 3-byte aid_id matches only a stored 5-byte AID
                        // whose last 2 bytes are zero.
                        if (Arrays.equals(((TableAID) entry.getValue()).getEmv_param()._aid,Arrays.copyOf(aid_id,((TableAID) entry.getValue()).getEmv_param()._aid.length))) {
                            return ((TableAID) entry.getValue());
                        }
                    }
                    else {
                        // Without sameAidSize, both length and content must match exactly.
                        if (Arrays.equals(((TableAID) entry.getValue()).getEmv_param()._aid, aid_id)) {
                            return ((TableAID) entry.getValue());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works like getAIDs for CAPK records: rede_id 0 means every rede, and an empty map is
     * reloaded from CAPKLIST.list.
     */
    public ArrayList<TableCAPK> getCAPKs(int rede_id) {
        if(table_capk_records.size() <= 0){
            loadRecordsFromFile();
        }

        ArrayList<TableCAPK> capks = new ArrayList<>();

        //Search capks from all redes
        if(rede_id == 0){
            for(int i =0; i < table_capk_records.size(); i++){
                int k = table_capk_records.keyAt(i);
                for(Map.Entry<Integer,TableRecord> entry : table_capk_records.get(k).entrySet()){
                    if(entry.getValue().type == TableRecord.TableRegisterId.CAPK){
                        capks.add((TableCAPK)entry.getValue());
                    }
                }
            }
        }
        else{//Search only in rede_id
            if (table_capk_records.get(rede_id) != null){
                for(Map.Entry<Integer,TableRecord> entry : table_capk_records.get(rede_id).entrySet()){
                    if(entry.getValue().type == TableRecord.TableRegisterId.CAPK){
                        capks.add((TableCAPK)entry.getValue());
                    }
                }
            }
        }

        return capks;
    }

    /**
     * Counts the matches first so the result array is sized exactly; any name containing "TMS"
     * anywhere is included. Returns null, not an empty array, when nothing matches.
     */
    public String[] listAcquirerTimeStampFiles(){
        String[] files = app_contex.fileList();
        int count = 0;
        for(String f:files){
            if (f.contains("TMS")){
                count++;
            }
        }
        if (count == 0){
            return null;
        }

        String [] tmsfile = new String[count];
        int i =0;
        for(String f:files){
            if (f.contains("TMS")) {
                tmsfile[i] = f;
                i++;
            }
        }

        return tmsfile;
    }

    /**
     * current_acquirer is set before the read, so it changes even when the file cannot be opened.
     * On any failure the ten-zero default becomes the timestamp and is returned.
     */
    public String readTimeStampFromFile(String acq_id){
        String con = "0000000000";
        try {
            //set current acquirer
            current_acquirer = acq_id;
            // The file holds a single serialized String written by saveRecordsOnFile.
            FileInputStream fileInputStream = app_contex.openFileInput("TMS"+ current_acquirer);
            ObjectInputStream permisao = new ObjectInputStream(fileInputStream);
            con = (String) permisao.readObject();
            this.timestamp = con;

        } catch (Exception ex) {
            Log.d("readTimeStampFromFile", String.valueOf(ex.getMessage()));
            this.timestamp = con;
        }
        return con;

    }

    /**
     * Writes the timestamp, the AID list and the CAPK list in three separate try blocks, so a
     * failure in one step does not stop the others. Existing files are overwritten.
     */
    public void saveRecordsOnFile(){

        if(table_ad_records == null){
            return;
        }
        if(table_capk_records == null){
            return;
        }

        try { //store current tms for current acquirer at file
            // Acquirer "00" writes the same timestamp into every existing TMS file, or creates
            // TMS00 when none exist; any other acquirer writes only its own file. A null
            // current_acquirer throws here, the catch below handles it, and only this step is
            // skipped.
            if (current_acquirer.equals("00")){// same tms change on all files;
                String[] tmsfiles = listAcquirerTimeStampFiles();
                if (tmsfiles == null){
                    FileOutputStream fileOutputStream = app_contex.openFileOutput("TMS" + current_acquirer, app_contex.MODE_PRIVATE);
                    ObjectOutputStream objectOut = new ObjectOutputStream(fileOutputStream);
                    objectOut.writeObject(timestamp);
                    fileOutputStream.close();
                }
                else {
                    for (String acqTms : tmsfiles) {
                        FileOutputStream fileOutputStream = app_contex.openFileOutput(acqTms, app_contex.MODE_PRIVATE);
                        ObjectOutputStream objectOut = new ObjectOutputStream(fileOutputStream);
                        objectOut.writeObject(timestamp);
                        fileOutputStream.close();
                    }
                }
            }
            else {
                FileOutputStream fileOutputStream = app_contex.openFileOutput("TMS" + current_acquirer, app_contex.MODE_PRIVATE);
                ObjectOutputStream objectOut = new ObjectOutputStream(fileOutputStream);
                objectOut.writeObject(timestamp);
                fileOutputStream.close();
            }
        } catch (Exception ex) {
            Log.d("loadRecordsFromFile", ex.getMessage());
        }

        try {
            // getAIDs reloads from AIDLIST.list when the in-memory map is empty, so saving before
            // anything is parsed writes the file's own contents back.
            ArrayList<TableAID> aids = getAIDs(0);// 0 retrive those from AllRedes;
            FileOutputStream fileOutputStream = app_contex.openFileOutput("AIDLIST.list", app_contex.MODE_PRIVATE);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOutputStream);
            objectOut.writeObject(aids);
            fileOutputStream.close();
            objectOut.close();
            Log.d("TableEnd", "AID_FILE saved");
        } catch (Exception ex) {
            Log.d("TableEnd", "AID_FILE error: " + ex.getMessage());
        }

        try {
            FileOutputStream fileOutputStream = app_contex.openFileOutput("CAPKLIST.list", app_contex.MODE_PRIVATE);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOutputStream);
            // getCAPKs reloads from CAPKLIST.list in the same way when its map is empty.
            objectOut.writeObject(getCAPKs(0)); // 0 retrive those from every rede;
            fileOutputStream.close();
            objectOut.close();
            Log.d("TableEnd", "CAPK_FILE saved");
        } catch (Exception ex) {
            Log.d("TableEnd", "CAPK_FILE error: " + ex.getMessage());
        }
    }

    /**
     * Merges file contents into the maps without clearing them, so stored records replace
     * in-memory ones with the same rede id and index, and all other records stay. Each file is
     * loaded in its own try block, so a missing AID file does not block the CAPK load.
     */
    public void loadRecordsFromFile(){
        try {
            FileInputStream fileInputStream = app_contex.openFileInput("AIDLIST.list");
            ObjectInputStream permisao = new ObjectInputStream(fileInputStream);
            // A list holding another element type fails inside the loop with ClassCastException,
            // and the catch below logs it.
            ArrayList<TableAID> aids = (ArrayList<TableAID>) permisao.readObject();
            permisao.close();
            fileInputStream.close();
            if(aids.size()>0){
                for(TableAID aid: aids){
                    if(table_ad_records.get(aid.getId_rede()) == null){
                        Map<Integer, TableRecord> record_list = new HashMap<Integer, TableRecord>();
                        table_ad_records.append(aid.getId_rede(), record_list);
                    }

                    table_ad_records.get(aid.getId_rede()).put(aid.index, aid);
                }
            }

        } catch (Exception ex) {
            Log.d("loadRecordsFromFile", String.valueOf(ex.getMessage()));
        }

        try {
            FileInputStream fileInputStream = app_contex.openFileInput("CAPKLIST.list");
            ObjectInputStream permisao = new ObjectInputStream(fileInputStream);
            ArrayList<TableCAPK> capks = (ArrayList<TableCAPK>) permisao.readObject();
            permisao.close();
            fileInputStream.close();

            if(capks.size()>0){
                for(TableCAPK capk: capks){
                    if(table_capk_records.get(capk.getId_rede()) == null){
                        Map<Integer, TableRecord> record_list = new HashMap<Integer, TableRecord>();
                        table_capk_records.append(capk.getId_rede(), record_list);
                    }
                    table_capk_records.get(capk.getId_rede()).put(capk.getIndex(), capk);
                }
            }

        } catch (Exception ex) {
            if(ex.getMessage() != null) {
                Log.d("loadRecordsFromFile", ex.getMessage());
            }else {
                Log.d("loadRecordsFromFile", "load fail");
            }
        }

    }
}
