package fr.velmenia.aefd.toolbox.tools.handler;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.AEFDModelObject;
import fr.velmenia.aefd.toolbox.tools.printer.ExtendedAEFDTXTPrinter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Records model edits as log lines, optionally paired with appendix items, and applies automate
 * additions, removals and replacements to the model.
 */
public class ModelHandles {

    // Implementation choice is primitive logging.
    // Logs are stored in a list of strings called logs, whose index represents the log ID.
    // Additional data, such as model extracts for use as appendices, are stored in $modelItems.
    // $modelItems associates a log ID with extra information (type, content, file extension).
    // For models, the model printer is used to provide the appendix as an X-AEFD text file.
    // For each type of item, the one which was logged last is also kept for quick retrieval.

    private final AEFDModel model;

    public ModelHandles(AEFDModel model) {
        this.model = model;
    }

    // Represents a model sub-object (appendix)
    private class Item {
        public String type;
        public String extension;
        public String content;
    }

    // Represents all log entries
    private final List<String> logs = new LinkedList<>();
    // Represents all appendices currently available
    private final Map<Integer, Item> modelItems = new HashMap<>();
    // Association between a model object and the logs related to this object
    private final Map<AEFDModelObject, List<Integer>> logMap = new HashMap<>();

    // Configuration

    // The item type used for a pretty-printed model
    public static final String PRETTY_PRINT = "prettyPrintExtAEFD";

    // Link the last log entry to the specified model object
    private void addLink(AEFDModelObject o) {
        List<Integer> logIndexes = logMap.get(o);
        if (logIndexes == null) {
            logIndexes = new LinkedList<>();
            logMap.put(o, logIndexes);
        }
        // Relies on the entry having just been appended, so the last index is the new log line.
        logIndexes.add(logs.size() - 1);
    }

    // Get all logs
    public List<String> getLogs() {
        return logs;
    }

    // Get all logs related to a certain model object
    public List<String> getLogsFor(AEFDModelObject o) {
        List<Integer> logIndexes = logMap.get(o);
        // An object never logged yields an empty list rather than null.
        if (logIndexes == null) return new LinkedList<>();
        List<String> oLogs = new LinkedList<>();
        for (Integer logIndex : logIndexes) oLogs.add(logs.get(logIndex));
        return oLogs;
    }

    // Provides an unique filename for a given item-index pair
    private String getFileName(Item item, int index) {
        // Unique only because the index is a log position; e.g. type "prettyPrintExtAEFD", index 3
        // and "txt" give "prettyPrintExtAEFD_3.txt".
        return item.type + "_" + index + "." + item.extension;
    }

    // Create a new log-item pair, and replace the last registered item of this type
    public void logItem(String type, String content, String extension) {
        // The index is taken before log() appends, so it equals the position of the log line
        // written below and keys the item to it.
        int index = logs.size();
        Item item = new Item();
        item.type = type;
        item.content = content;
        item.extension = extension;
        // Overwrites any earlier item of the same type for getLast, while modelItems keeps all of
        // them.
        lastItemMap.put(type, item);
        modelItems.put(index, item);
        log(getFileName(item, index));
    }

    public Map<Integer, Item> getModelItems() {
        return modelItems;
    }

    // Create a new log pair pointing to a model pretty print item
    public void logPrettyPrint() {
        // Prints the current model state, so later edits need another call to be captured.
        logItem(PRETTY_PRINT, printer.getString(model), "txt");
    }

    // Register a new text log
    public void log(String log) {
        logs.add(log);
    }

    // Print all logged text to the system output (console)
    public void printLogs() {
        for (int logIndex = 0; logIndex < logs.size(); logIndex++) {
            // If there is a hit (item pair found)
            if (modelItems.containsKey(logIndex)) {
                // Prepend index
                System.out.print("[" + logIndex + "] ");
            }
            System.out.println(logs.get(logIndex));
        }
    }

    // Export logs and associated item pairs to a directory
    public void exportAsRepository(String outputDir, String repositoryName) throws IOException {
        // Paths are joined by plain concatenation, so outputDir must already end with a separator.
        new File(outputDir + repositoryName).mkdirs();
        String path = outputDir + repositoryName + "/";
        // Create association between log index and filename
        Map<Integer, String> itemFileMap = new HashMap<>();
        // Create all item files
        for (Integer index : modelItems.keySet()) {
            Item item = modelItems.get(index);
            String fileName = getFileName(item, index);
            itemFileMap.put(index, fileName);
            // Each item goes to its own file, overwriting any file with the same name.
            PrintWriter pw = new PrintWriter(path + fileName);
            pw.print(item.content);
            pw.close();
        }
        // Create html index
        String fileName = "index.html";
        PrintWriter pw = new PrintWriter(path + fileName);
        // Open page and html structure
        pw.println("<html><body>");
        // Log lines are written into the HTML as is, with no escaping.
        for (int logIndex = 0; logIndex < logs.size(); logIndex++) {
            // If there is a hit (item pair found)
            if (modelItems.containsKey(logIndex)) {
                // Print link entry
                pw.print("<a href=\"" + itemFileMap.get(logIndex) + "\"> " + logs.get(logIndex) + " </a></br>");
            } else {
                // Print the plain entry
                pw.print(logs.get(logIndex) + "</br>");
            }
        }
        pw.println("</body></html>");
        pw.close();
        System.out.println("Generated " + path);
    }

    // Pretty-printing internals
    private final ExtendedAEFDTXTPrinter printer = new ExtendedAEFDTXTPrinter();
    private final Map<String, Item> lastItemMap = new HashMap<>();

    // Retrieve the last registered item of the specified type
    public String getLast(String itemType) {
        // Throws NullPointerException if no item of that type has been logged yet.
        return lastItemMap.get(itemType).content;
    }

    // Print the last registered pretty-printed model to the system output (console)
    public void printModel() {
        System.out.println(getLast(PRETTY_PRINT));
    }

    // Extra files internals
    private final Map<String, String> extraFiles = new HashMap<>();

    // Models

    public void addAutomate(AEFDAutomate automate, String comment) {
        logs.add("Added automate " + automate.getName() + ": " + comment);
        addLink(automate);
        // The log line is appended before addLink so the link points at it.
        model.getAllAutomates().addLast(automate);
    }

    public void removeAutomate(AEFDAutomate automate, String comment) {
        logs.add("Removed automate " + automate.getName() + ": " + comment);
        addLink(automate);
        model.getAllAutomates().remove(automate);
    }

    public void replaceAutomate(AEFDAutomate original, LinkedList<AEFDAutomate> replacement, String comment) {
        // One log line covers the whole replacement; the original and every replacement automate
        // are linked to it.
        StringBuffer log = new StringBuffer().append("Replaced automate ").append(original.getName()).append(" with");
        replacement.forEach(a -> log.append(" ").append(a.getName()));
        log.append(" : ").append(comment);
        logs.add(log.toString());
        addLink(original);
        replacement.forEach(a -> addLink(a));
        // Replacements are inserted where the original stood, keeping the automate order. If the
        // original is absent, indexOf returns -1 and addAll throws.
        int originalIndex = model.getAllAutomates().indexOf(original);
        model.getAllAutomates().remove(original);
        model.getAllAutomates().addAll(originalIndex, replacement);
    }
}
