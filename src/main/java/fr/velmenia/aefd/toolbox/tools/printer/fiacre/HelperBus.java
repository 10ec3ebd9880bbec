/*
 * Bundles one instance of each Fiacre generation helper with a shared FiacreBuilder and
 * ExecutionOrderAnalysis, and passes itself to each helper it creates so that helpers reach one
 * another through its public final fields.
 */
package fr.velmenia.aefd.toolbox.tools.printer.fiacre;

import fr.velmenia.aefd.toolbox.tools.analysis.ExecutionOrderAnalysis;

import obp.fiacre.util.FiacreBuilder;

/**
 * Provide access to all modeller helpers used for the Fiacre product builder.
 * 
 */
public class HelperBus {

  public static abstract class Abstract {

    public final HelperBus helper;

    public Abstract(HelperBus helper) {
      this.helper = helper;
    }

  }

  public final AEFD2Fiacre master;

  /**
   * @see FiacreBuilder
   */
  public final FiacreBuilder builder;

  public final EventUnionDeclaration events;

  public final BooleanVariablesArray booleanVariablesArray;

  public final ProcessEnabledArray processEnabledArray;

  public final ExecutionOrderAnalysis order;

  public final ProcessGenerator processes;

  public final SchedulerGenerator scheduler;

  public final ComponentGenerator component;

  /**
   * Each helper gets this bus before later fields are assigned, so a helper constructor reading a
   * later field would see null; the constructors shown only store the reference.
   */
  public HelperBus(AEFD2Fiacre master) {
    this.master = master;
    this.builder = new FiacreBuilder();
    this.events = new EventUnionDeclaration(this);
    this.booleanVariablesArray = new BooleanVariablesArray(this);
    this.processEnabledArray = new ProcessEnabledArray(this);
    // ProcessGenerator.generate runs analyze on this shared instance for its model.
    this.order = new ExecutionOrderAnalysis();
    this.processes = new ProcessGenerator(this);
    this.scheduler = new SchedulerGenerator(this);
    this.component = new ComponentGenerator(this);
  }

}
