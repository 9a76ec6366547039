/*
 * Keeps a user-editable table of string mappings that is written to a properties file and
 * registered as the algorithm set of XMLSignatureFactory. At class load, a snapshot of the
 * factory's registered algorithms (ID to type) is taken; it is the fallback whenever the file is
 * missing, unreadable or empty. The list card shows the sorted mappings and the edit card handles
 * add, edit and duplicate, while deletes save the file at once. After a reload or delete,
 * reportChanges compares the serialized maps before and after, and only on a difference re-imports
 * the file into the factory. File reads, writes and the in-memory map are guarded by one lock
 * object.
 */
package hu.telvilia.cryptosigno.app.common.config;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.NormalAppAlertException;
import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;
import telvilia.ext.client.SwingHelper;
import telvilia.gui.CardPanel;
import telvilia.gui.GUI_;
import telvilia.gui.HeaderPanel;
import telvilia.gui.Table2;
import telvilia.sql.SqlRow;
import telvilia.util.UTIL_;

/** Panel listing the configured MIME type mappings. The mappings are kept in a properties file
 * and registered with the XMLSignatureFactory.
 */
public class MimeTypesListPanel extends JPanel {
    /**
     * Static logger, also used by the static importProperties, so it is set up during class
     * initialization before any caller can reach it.
     */
    protected static Log log=LogFactory.getLog(decode(prepare("")));
    /**
     * Sorted by key and filled once by the static block below at class load.
     */
    public static SortedMap<String,String> COMMON_MIME_TYPES=new TreeMap<String,String>();
    static {
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),
                decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),decode(prepare("")));
        COMMON_MIME_TYPES.put(decode(prepare("")),decode(prepare("")));
    }
    /**
     * Snapshot of the factory's algorithms taken in the later static block; because
     * importProperties clears the factory, this copy is what keeps the built-in defaults available
     * afterwards.
     */
    private static SortedMap<String,String> signatureAlgorithms=null;
    protected AppAssistant assistant;
    protected HeaderPanel header;
    protected CardPanel cards;

    protected MimeTypesTablePanel tablePanel;
    protected MimeTypesEditPanel editPanel;

    /**
     * Current mappings shown in the table; reloadTable replaces this map with a new instance
     * rather than mutating it, and removeMimeType edits it under the lock.
     */
    protected TreeMap<String,String> mimeTypes;

    /** true if changes must be reported on the next load, false once they were reported*/
    private boolean needsRefresh;

    /** to sync saving and loading of properties file*/
    private Object lock;

    /**
     * Texts are addressed only by array index throughout the class, so inserting or removing an
     * entry shifts every later index and changes the messages shown.
     */
    private static final String[] TEXTS = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    static {
        // Runs after TEXTS and the other static fields in textual order; each registered ID is
        // mapped to its algorithm's type string.
        signatureAlgorithms=new TreeMap<String,String>();
        for (Iterator<String> it=((Set<String>)XMLSignatureFactory.getAlgorithms().keySet()).iterator();it.hasNext();)
        {
            String algorithmID=it.next();
            String algorithmName=XMLSignatureFactory.getAlgorithm(algorithmID).getType();
            signatureAlgorithms.put(algorithmID,algorithmName);
        }
    }
    /** Constructs the UI of this panel.
     * @param app the application
     */
    public MimeTypesListPanel(App app) {
        super(new BorderLayout());
        assistant=app.getAssistant();
        mimeTypes=new TreeMap<String,String>();
        // Forces the first reload to report, and so import, even though the previous map is empty.
        needsRefresh=true;
        lock=new Object();
        // Builds both cards and starts the first background load.
        initComponents();
    }

    /** Returns assistant.
     * @return AppAssistant assistant
     */
    public AppAssistant getAssistant() {
        return assistant;
    }

    /** Returns the absolute path of the properties file for saving and loading.
     * @return String path of the properties file for save/load
     */
    public String getMimeTypesFilePath() {
        StringBuffer sb=new StringBuffer();
        // The folder, TEXTS[20], TEXTS[21] and TEXTS[22] are joined with the platform separator,
        // e.g. folder "/data" gives "/data/" + TEXTS[20] + "/" + TEXTS[21] + "/" + TEXTS[22] on
        // Unix.
        sb.append(getAssistant().getPersistentDataFolderName()).append(File.separator).append(TEXTS[20]);
        sb.append(File.separator).append(TEXTS[21]).append(File.separator).append(TEXTS[22]);
        return sb.toString();
    }
    /** Loads the set of properties from the encapsulated file; if the file cannot be read or is empty,
     * the built-in signature algorithms are returned.
     * @return Properties loaded properties
     */
    public Properties loadProperties() {
        Properties loaded=new Properties();
        // Shares the lock with saveProperties so a read never sees a half-written file.
        synchronized(lock) {
            boolean useDefaults=true;
            String path=getMimeTypesFilePath();
            File file=new File(path);
            if (file.exists()) {
                InputStream is=null;
                try {
                    is=new FileInputStream(file);
                    loaded.load(is);
                    // Only a file yielding at least one entry suppresses the defaults; an existing
                    // but empty file behaves like a missing one.
                    if (loaded.size()>0) {
                        useDefaults=false;
                    }
                    // Nulling the stream after a successful close keeps the finally block from
                    // closing it again.
                    is.close();
                    is=null;
                } catch (Throwable ignored) {
                } finally {
                    if (is!=null) {
                        try {
                            is.close();
                            is=null;
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            // If reading failed part-way, any entries already read stay and the defaults are
            // merged in, replacing values for the same keys.
            if (useDefaults) {
                for (Iterator it=signatureAlgorithms.keySet().iterator();it.hasNext();)
                {
                    String key=(String)it.next();
                    loaded.setProperty(key,signatureAlgorithms.get(key));
                }
            }
        }
        return loaded;
    }
    /** Saves changes (current values in MIME type list) to the properties file.
     * @param showMessage if true, will show a confirmation message, otherwise it will not
     * @return true if the file was saved
     */
    protected boolean saveProperties(boolean showMessage) {
        boolean saved=false;
        synchronized(lock) {
            AppAssistant aa=getAssistant();
            App app=aa.getApp();
            File file=new File(getMimeTypesFilePath());
            // The file name is the single argument for both the success and the failure message.
            Object[] parms={file.getName()};
            String shortAppTitle=app.getAppShortName()+" "+app.getAppVersion();
            StringBuffer sb=new StringBuffer();
            // Builds the header comment that Properties writes above the entries: fixed texts, the
            // app short name and version, the current date and the file name.
            sb.append(TEXTS[36]);
            sb.append(UTIL_.CRLF);
            sb.append(TEXTS[33]);
            sb.append(UTIL_.CRLF);
            sb.append(TEXTS[40]+shortAppTitle);
            sb.append(TEXTS[38]).append(Util.FormatDate(new Date())).append(" ");
            sb.append(file.getName());
            sb.append(UTIL_.CRLF);
            sb.append(TEXTS[35]);
            sb.append(UTIL_.CRLF);
            String comments=sb.toString();
            FileOutputStream fos=null;
            try {
                // Copies the current map into a fresh Properties so only the table's entries are
                // written, in one pass.
                Properties loaded=new Properties();
                String key="";
                for (Iterator<String> it=mimeTypes.keySet().iterator();it.hasNext();)
                {
                    key=it.next();
                    loaded.setProperty(key,mimeTypes.get(key));
                }
                // The file's parent folders may not exist on first save, so creation is ensured
                // before opening the stream.
                Util.EnsureFileCreation(file);
                fos=new FileOutputStream(file);
                loaded.save(fos,comments);
                fos.flush();
                fos.close();
                fos=null;
                // Set only after the stream is flushed and closed, so a failure at any earlier
                // step returns false.
                saved=true;
                if (showMessage) {
                    String msg=aa.translateIt(TEXTS[39],parms);
                    aa.modalAppMessage(1,aa.translateIt(TEXTS[32]),msg,TEXTS[37],this);
                }
            } catch (Exception ex) {
                // Any failure is logged with its cause and shown to the user; the method then
                // returns false rather than throwing.
                String msg=aa.translateIt(TEXTS[34],parms);
                log.error(msg,ex);
                this.assistant.normalAppAlert(this,msg);
            } finally {
                if (fos!=null) {
                    try {
                        fos.close();
                        fos=null;
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return saved;
    }
    /** Registers the properties loaded from the file (or the built-in defaults) with the XMLSignatureFactory.
     * @return int: number of registered entries
     */
    public int importDefaults() {
        // Goes through loadProperties, so a missing or empty file re-registers the built-in
        // snapshot rather than leaving the factory empty.
        return importProperties(loadProperties());
    }
    /** Imports the properties to the XMLSignatureFactory: clears the registered entries and then registers the properties.
     * @param properties to import
     * @return int: number of registered entries
     * @throws NullPointerException if properties is null or empty
     */
    public static int importProperties(Properties properties) throws NullPointerException {
        // Checked before clearAlgorithms, so a null or empty argument leaves the factory's current
        // registrations untouched.
        if (properties==null||properties.size()==0) throw new NullPointerException(TEXTS[7]);
        StringBuffer debugMsg=new StringBuffer();
        // Clearing first makes the factory hold exactly the given entries afterwards, not a merge
        // with older ones.
        XMLSignatureFactory.clearAlgorithms();
        if (log.isDebugEnabled()) {
            log.debug(TEXTS[8]);
        }
        int algorithmCount=0;
        // The count is incremented once per property name, so it equals the number of register
        // calls made.
        for (Enumeration it=properties.propertyNames();it.hasMoreElements();)
        {
            String key=(String)it.nextElement();
            String value=properties.getProperty(key);
            XMLSignatureFactory.register(key,value);
            algorithmCount++;
            if (log.isDebugEnabled()) {
                debugMsg.setLength(0);
                debugMsg.append(TEXTS[9]).append(key).append("").append("").append("").append(value);
                debugMsg.append("").append("");
                log.debug(debugMsg.toString());
            }
        }
        return algorithmCount;
    }
    /**
     * Create GUI components.
     */
    protected void initComponents() {
        AppAssistant aa=getAssistant();
        header=new HeaderPanel();
        header.setText(getAssistant().translateIt(TEXTS[13]));
        // Header and cards go into the BorderLayout regions named by TEXTS[15] and TEXTS[6].
        add(header,TEXTS[15]);
        cards=new CardPanel();
        add(cards,TEXTS[6]);
        tablePanel=new MimeTypesTablePanel(this);
        // The card names TEXTS[14] (list) and TEXTS[0] (edit) are what showCard uses elsewhere to
        // switch views.
        cards.addCard(tablePanel,TEXTS[14]);
        editPanel=new MimeTypesEditPanel(this);
        cards.addCard(editPanel,TEXTS[0]);
        // Loading starts only after both cards exist, since the table panel is needed when rows
        // are filled.
        startLoader();
    }

    protected String getTitle() {
        return (getAssistant().translateIt(TEXTS[3]));
    }

    protected Table2 createTable(JPanel parent) {
        Table2 table=null;
        AppAssistant aa=getAssistant();
        String[] header=new String[2];
        header[0]=aa.translateIt(TEXTS[4]);
        header[1]=aa.translateIt(TEXTS[5]);
        // One width percentage per header column, 33 + 67 = 100.
        int[] percents={33,67};
        table=new Table2(header,percents,aa.getApp());
        parent.add(GUI_.CreateScrollPane(table,100,100),TEXTS[6]);
        return table;
    }
    public Table2 getTable() {
        // Returns null while the table panel has not been built yet.
        return tablePanel==null?(Table2)null:tablePanel.table;
    }
    protected String getDescription() {
        return (getAssistant().translateIt(TEXTS[16]));
    }
    public void showListCard() {
        // Returning to the list always triggers a fresh load so edits made on the other card show
        // up.
        cards.showCard(TEXTS[14]);
        startLoader();
    }
    public void startLoader() {
        MimeTypesLoader loader=new MimeTypesLoader(this);
        // Each call starts a new thread running a new MimeTypesLoader for this panel; calls are
        // not coalesced.
        Thread thread=new Thread(loader);
        thread.start();
    }

    protected void reloadTable() {
        synchronized(lock) {
            AppAssistant aa=getAssistant();
            // A copy of the old map is taken before it is replaced, so changes can be detected
            // afterwards.
            SortedMap<String,String> before=new TreeMap<String,String>();
            before.putAll(mimeTypes);
            clearTable();
            mimeTypes=new TreeMap<String,String>();
            // Buttons stay disabled during the load and are re-evaluated by updateButtons at the
            // end.
            tablePanel.setButtonsEnabled(false);
            int rowNo=0;
            try {
                Properties properties=loadProperties();
                Iterator<String> it=null;
                // Properties keys are unordered, so they are sorted through a TreeSet before
                // building rows.
                TreeSet<String> ordered=new TreeSet<String>();
                for (Enumeration e=properties.keys();e.hasMoreElements();)
                {
                    String key=(String)e.nextElement();
                    ordered.add(key);
                }
                it=ordered.iterator();
                Vector v=new Vector();
                String key=""; String value="";
                SqlRow row=null;
                while (it.hasNext()) {
                    key=it.next();
                    value=properties.getProperty(key);
                    // Row numbers run from 0 in sorted key order; each row holds key then value.
                    row=new SqlRow(rowNo++);
                    row.addElement(key);
                    row.addElement(value);
                    v.addElement(row);
                    mimeTypes.put(key,value);
                }
                SwingHelper.UpdateTableData(tablePanel.table,v,tablePanel.tableStatus,0);
            } catch (Throwable th) {
                // On failure, mimeTypes keeps whatever was read before the error, and the
                // comparison below still runs.
                assistant.errorWindow(this,aa.translateIt(TEXTS[1]),aa.translateIt(TEXTS[18]),th);
            }
            SortedMap<String,String> after=new TreeMap<String,String>();
            after.putAll(mimeTypes);
            // A reload that only changes values while keeping the count is not reported from here;
            // the first load always is.
            if ((needsRefresh)||(before.size()!=after.size())) {
                // reportChanges may call importDefaults, which takes the same lock again; Java
                // monitors are reentrant, so this does not block.
                reportChanges(TEXTS[17],before,after);
                needsRefresh=false;
            }
            tablePanel.updateButtons();
        }
    }
    private void clearTable() {
        Vector v=new Vector();
        // An empty vector empties the table before new rows are loaded.
        SwingHelper.UpdateTableData(tablePanel.table,v,tablePanel.tableStatus,0);
        tablePanel.updateButtons();
    }

/* Other methods: beginAdd, beginEdit, beginDuplicate, deleteSelected, returnToList */
    protected void beginEdit() {
        AppAssistant aa=getAssistant();
        try {
            // The edit card is shown before the edit panel starts, and any exception from either
            // step is shown in an error window instead of propagating.
            this.cards.showCard(TEXTS[0]);
            editPanel.startEdit();
        } catch (Throwable th) {
            assistant.errorWindow(this,aa.translateIt(TEXTS[1]),aa.translateIt(TEXTS[12]),th);
        }
    }
    protected void beginAdd() {
        AppAssistant aa=getAssistant();
        try {
            this.cards.showCard(TEXTS[0]);
            editPanel.startAdd();
        } catch (Throwable th) {
            assistant.errorWindow(this,aa.translateIt(TEXTS[1]),aa.translateIt(TEXTS[2]),th);
        }
    }
    protected void beginDuplicate() {
        AppAssistant aa=getAssistant();
        try {
            this.cards.showCard(TEXTS[0]);
            editPanel.startDuplicate();
        } catch (Throwable th) {
            assistant.errorWindow(this,aa.translateIt(TEXTS[1]),aa.translateIt(TEXTS[19]),th);
        }
    }
    protected void deleteSelected() {
        AppAssistant aa=getAssistant();
        try {
            // With nothing selected, the alert exception is caught below and shown in the error
            // window.
            if (tablePanel.table.getSelectedRowCount()<1) throw new NormalAppAlertException(aa.translateIt(TEXTS[30]));
            boolean multiSelection=false;
            ListSelectionModel lsm=tablePanel.table.getSelectionModel();
            // Multi-selection means both selection bounds are valid and differ, e.g. rows 2..2 is
            // single, rows 1 and 4 is multi even with a gap between them.
            multiSelection=((lsm.getMinSelectionIndex()<=-1||lsm.getMaxSelectionIndex()<=-1)||(lsm.getMinSelectionIndex()==lsm.getMaxSelectionIndex()))?false:true;
            // The first selected row supplies the key and value used in the single-delete
            // confirmation text.
            int row=tablePanel.table.getSelectedRow();
            SqlRow rowdata=tablePanel.table.getRowAt(row);
            String mimeType=rowdata.getCellValueAtAsString(0);
            String filePath=rowdata.getCellValueAtAsString(1);
            Object[] parms={mimeType,filePath};
            Object[] multiParms={""+tablePanel.table.getSelectedRowCount()};
            String msgBody=multiSelection?aa.translateIt(TEXTS[26],multiParms):aa.translateIt(TEXTS[29],parms);

            // Any answer other than 0 cancels the delete.
            if (aa.askingYesNo(this,aa.translateIt(TEXTS[24]),msgBody)!=0) return;
            SortedMap before=new TreeMap();
            before.putAll(mimeTypes);
            // A single removal reports success only if the entry existed and the file was saved.
            if (!multiSelection) {
                if (this.removeMimeType(mimeType)) {
                    aa.normalAppMessage(this,aa.translateIt(TEXTS[25],parms));
                }
            } else {
                // Keys are read from each selected row; the table is not refreshed until
                // startLoader, so row indices stay valid during the loop.
                int[] selectedRows=tablePanel.table.getSelectedRows();
                int len=selectedRows.length;
                int successCount=0;
                for (int i=0;i<len;i++)
                {
                    rowdata=tablePanel.table.getRowAt(selectedRows[i]);
                    mimeType=rowdata.getCellValueAtAsString(0);
                    filePath=rowdata.getCellValueAtAsString(1);
                    // Each successful removal saves the file on its own, so N rows cause N saves.
                    if (removeMimeType(mimeType)) successCount++;
                }
                // The summary message shows how many removals were saved, e.g. 3 of 4 selected
                // rows gives 3.
                if (successCount > 0) {
                    Object[] finParms={""+successCount};
                    aa.normalAppMessage(this,aa.translateIt(TEXTS[23],finParms));
                }
            }

            SortedMap after=new TreeMap();
            after.putAll(mimeTypes);
            // Compares the maps before and after, and re-registers the factory from the file if
            // anything was removed.
            reportChanges(TEXTS[27],before,after);
            // Reloads the table from the file so the view matches what was saved.
            startLoader();
        } catch (Throwable th) {
            aa.errorWindow(this,aa.translateIt(TEXTS[1]),aa.translateIt(TEXTS[28]),th);
        }
    }
    protected boolean removeMimeType(String mimeType) {
        boolean saved=false;
        boolean removed=false;
        synchronized(lock) {
            // Map removal and file save happen under one lock, so a concurrent reload cannot read
            // the file between them.
            removed=mimeTypes.remove(mimeType)!=null;
            if (removed) {
                saved=saveProperties(false);
            }
        }
        // Returns false both when the key was absent and when the save failed.
        return saved;
    }
    protected void returnToList() {
        cards.showCard(TEXTS[14]);
        startLoader();
    }
    /** Builds a SortedMap of algorithm entries from the built-in signature algorithms.
     * @return SortedMap of entries keyed by algorithm ID
     */
    public static SortedMap<String,hu.telvilia.cryptosigno.api.a2.xml.dsig.Algorithm> buildSignatureEntries() {
        // Builds a new Algorithm object for each ID in the class-load snapshot, so this ignores
        // later changes to the factory or the file.
        SortedMap<String,hu.telvilia.cryptosigno.api.a2.xml.dsig.Algorithm> algorithms=new TreeMap<String,hu.telvilia.cryptosigno.api.a2.xml.dsig.Algorithm>();
        String name="";
        for (String id : signatureAlgorithms.keySet()) {
            name=signatureAlgorithms.get(id);
            algorithms.put(id,new hu.telvilia.cryptosigno.api.a2.xml.dsig.Algorithm(id,name));
        }
        return algorithms;
    }
    @Override
    public String toString() {
        return serialize(mimeTypes);
    }
    private String serialize(SortedMap<String,String> sms) {
        StringBuffer sb=new StringBuffer();
        sb.append("");
        String mimeType="";
        String css="";
        int i=0;
        for (Iterator<String> it=sms.keySet().iterator();it.hasNext();)
        {
            mimeType=it.next();
            css=sms.get(mimeType);
            // The separator goes between entries only, so one entry gives no separator and three
            // entries give two.
            if (i>0) sb.append(TEXTS[31]);
            sb.append(mimeType).append("").append(css);
            i++;
        }
        sb.append("");
        return sb.toString();
    }
    /** Logs the new state and re-registers the mappings if the mappings changed.
     * @param fromWhere String for logging where the change was detected
     * @param before SortedMap<String,String>
     * @param after SortedMap<String,String>
     */
    private void reportChanges(String fromWhere,SortedMap<String,String> before,SortedMap<String,String> after) {
        String sBefore=serialize(before);
        String sAfter=serialize(after);
        // Two maps are treated as equal when their serialized texts match; SortedMap keeps key
        // order stable, so equal contents serialize the same.
        boolean changed=!sBefore.equals(sAfter);
        if (changed) {
            if (log.isInfoEnabled()) {
                StringBuffer info=new StringBuffer();
                info.append(TEXTS[11]);
                info.append(fromWhere).append(TEXTS[10]);
                info.append("").append(sAfter).append("");
                log.info(info.toString());
            }
            // Re-registers from the saved file rather than from the after map, so the factory
            // follows what is on disk.
            this.importDefaults();
        }
    }
    static void reportChangesOf(MimeTypesListPanel mimeTypesListPanel,
                                String fromWhere,SortedMap before,SortedMap after) {
        // Package-level entry point that casts raw maps to typed ones before delegating to
        // reportChanges.
        mimeTypesListPanel.reportChanges(fromWhere,(SortedMap<String,String>)before,(SortedMap<String,String>)after);
    }

    /** Prepares a scrambled string constant for decoding. */
    private static char[] prepare(String s) {
        // Only a one-character input has its character XORed with 0x69; longer or empty inputs
        // pass through unchanged.
        char[] chars=s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x69;
        }
        return chars;
    }

    /** Decodes a scrambled string constant. */
    private static String decode(char[] chars) {
        int i=0;
        while (i<chars.length) {
            int key;
            // The key cycles every five characters by position, e.g. index 7 uses 7 % 5 = 2, so
            // key 33.
            switch (i%5) {
                case 0:
                    key=13;
                    break;
                case 1:
                    key=107;
                    break;
                case 2:
                    key=33;
                    break;
                case 3:
                    key=121;
                    break;
                default:
                    key=105;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
            i++;
        }
        // The result is interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
