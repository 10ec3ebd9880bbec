/*
 * Holds one AEFDModel shared by ModelHandles, ModelReferences and the Parser, and runs the tools
 * that transform it. main shows the sequence: queue files and parse, then finalizeModel to
 * validate, flatten tokens and add an environment, then trimModel to prune. After that it moves
 * init events, and generateFiacre logs its text through the handles before printLogs and
 * exportAsRepository.
 */
package fr.velmenia.aefd.toolbox;

import fr.velmenia.aefd.model.AEFDAutomate;
import fr.velmenia.aefd.model.AEFDFunctionalEntity;
import fr.velmenia.aefd.model.AEFDModel;
import fr.velmenia.aefd.model.meta.ModelReferences;
import fr.velmenia.aefd.toolbox.tools.analysis.RawModelValidation;
import fr.velmenia.aefd.toolbox.tools.handler.ModelHandles;
import fr.velmenia.aefd.toolbox.tools.parser.Parser;
import fr.velmenia.aefd.toolbox.tools.printer.fiacre.AEFD2Fiacre;
import fr.velmenia.aefd.toolbox.tools.transform.EnvGenerator;
import fr.velmenia.aefd.toolbox.tools.transform.FlatMultipleTokens;
import fr.velmenia.aefd.toolbox.tools.transform.MoveEventToInit;
import fr.velmenia.aefd.toolbox.tools.transform.RemoveUnused;
import fr.velmenia.aefd.toolbox.tools.transform.RemoveUselessAutomates;
import fr.velmenia.aefd.toolbox.tools.transform.ReorderAutomates;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import obp.fiacre.model.Program;
import obp.fiacre.util.FiacrePrinter;

public class AEFDToolbox {

    /**
     * Field initializers run in textual order before the constructor body, so handles and
     * references are already bound to this model when the constructor calls synchronizeUsed.
     */
    public final AEFDModel model = new AEFDModel();
    public final ModelHandles handles = new ModelHandles(this.model);
    public final ModelReferences references = new ModelReferences(this.model);

    public final Parser parser;

    /**
     * These three are kept for the object's lifetime, unlike the per-call tools below; init and
     * reorder are reloaded with the current model on every use.
     */
    public final MoveEventToInit init;
    public final ReorderAutomates reorder;
    public final AEFD2Fiacre fiacre;

    public AEFDToolbox() {
        references.synchronizeUsed();
        this.parser = new Parser(this.model, this.handles, this.references);

        this.init = new MoveEventToInit();
        this.reorder = new ReorderAutomates();
        this.fiacre = new AEFD2Fiacre();
    }

    /**
     * Uses a fresh RawModelValidation on each call, logs its short report whatever the outcome,
     * and returns its verdict.
     */
    public boolean rawModelIsValid() {
        RawModelValidation validation = new RawModelValidation();
        validation.analyse(this.model);
        this.handles.log(validation.getShortReport());
        return validation.isValid();
    }

    public void flatMultipleTokens() {
        FlatMultipleTokens flatten = new FlatMultipleTokens();
        flatten.transform(this.model, this.handles);
    }

    public void addEnvironment() {
        EnvGenerator envGenerator = new EnvGenerator();
        envGenerator.addEnvToModel(this.model, this.handles, this.references);
    }

    public void addEnvironment(Collection<String> environmentRestrictions) {
        EnvGenerator envGenerator = new EnvGenerator();
        // Names unknown to references map to null and are dropped, so ["A", "Missing"] with only A
        // known yields one restriction; the rest keep their input order.
        Collection<AEFDFunctionalEntity> restrictions
            = environmentRestrictions.stream()
                .map(e -> this.references.getFunctionalEntity(e))
                .filter(e -> e != null)
                .collect(Collectors.toList());
        envGenerator.setEnvironmentRestrictions(restrictions);
        envGenerator.addEnvToModel(this.model, this.handles, this.references);
    }

    public boolean removeUnused() {
        RemoveUnused remove = new RemoveUnused();
        remove.transform(this.model, this.handles);
        // A new RemoveUnused per call means the count covers only this pass; true means at least
        // one action was removed.
        return remove.getTotalRemovedActionCount() > 0;
    }

    public boolean removeUselessAutomates() {
        RemoveUselessAutomates remove = new RemoveUselessAutomates();
        remove.transform(this.model, this.handles);
        return remove.getRemovedCount() > 0;
    }

    public boolean finalizeModel(Collection<String> environmentRestrictions) {
        // Validation gates both transforms: an invalid model is left as parsed and false is
        // returned.
        if (this.rawModelIsValid()) {
            this.flatMultipleTokens();
            this.addEnvironment(environmentRestrictions);
            return true;
        }
        return false;
    }

    public boolean finalizeModel() {
        if (this.rawModelIsValid()) {
            this.flatMultipleTokens();
            this.addEnvironment();
            return true;
        }
        return false;
    }

    /**
     * May remove elements, do it after finalizeModel
     */
    public void trimModel() {
        this.removeUnused();
        while (this.removeUselessAutomates() || this.removeUnused());
        this.references.synchronizeUsed();
    }

    public void moveEventToInitPhase(String partialEventName) {
        LinkedList<AEFDFunctionalEntity> initPhase = new LinkedList<>();
        // Case-sensitive substring match in getAllFunctionalEntity order: "Init" selects "InitA"
        // and "PreInit" alike, and an empty fragment selects every entity.
        for (AEFDFunctionalEntity event : this.model.getAllFunctionalEntity()) {
            if (event.getIdentifier().contains(partialEventName))
                initPhase.addLast(event);
        }
        // Reloaded first so the mover sees the model as it is now, after any trimming.
        this.init.load(this.model, this.references, this.handles);
        this.init.moveUp(initPhase);
    }

    public void moveEventToInitPhase(List<String> eventNames) {
        List<AEFDFunctionalEntity> list = eventNames.stream()
            .map(e -> this.references.getFunctionalEntity(e))
            .filter(e -> e != null)
            .collect(Collectors.toList());
        this.init.load(this.model, this.references, this.handles);
        this.init.moveUp(list);
    }

    public void reorderAutomates(Comparator<AEFDAutomate> comparator){
        this.reorder.load(this.model, this.handles);
        this.reorder.reorder(comparator);
    }

    public void generateFiacre() {
        FiacrePrinter fiacrePrinter = new FiacrePrinter();
        Program fiacreProgram = this.fiacre.generateProgram(this.model);
        String fiacreString = fiacrePrinter.print(fiacreProgram);
        this.handles.logItem("Fiacre", fiacreString, "fcr");
    }

    public static void main(String[] args) throws Exception {
        // args[0] is the case name used for export; with no arguments this throws
        // ArrayIndexOutOfBoundsException.
        final String caseName = args[0];

        AEFDToolbox toolbox = new AEFDToolbox();
        // Each later argument is an input file, all queued before the single parse.
        for (int i = 1 ; i < args.length ; ++i)
            toolbox.parser.addFile(args[i]);

        toolbox.parser.parse();

        // Only trimming depends on validation here; the init move, Fiacre generation and export
        // run even when finalizeModel returns false.
        if (toolbox.finalizeModel()) {
            toolbox.trimModel();
        }

        toolbox.moveEventToInitPhase("Init");

        toolbox.generateFiacre();

        toolbox.handles.printLogs();

        toolbox.handles.exportAsRepository("out/", caseName);
    }
}
