/*
 * Registers the AEFD language for ".aefd" files, handing out one shared AEFDLoader and wrapping
 * each folding runtime in an AEFDRuntimeView for display.
 */
package fr.velmenia.aefd;

import plug.core.ILanguagePlugin;
import plug.core.IRuntimeView;
import plug.folding.runtime.FoldingRuntime;

public class AEFDModule implements ILanguagePlugin<FoldingRuntime> {

	private final AEFDLoader loader = new AEFDLoader();
	
	@Override
	public String getName() {
		return "AEFD";
	}

	@Override
	public String[] getExtensions() {
		return new String[] {".aefd"};
	}
	
	@Override
	public AEFDLoader getLoader() {
		return loader;
	}
	
	@Override
	public IRuntimeView getRuntimeView(FoldingRuntime languageRuntime) {
		return new AEFDRuntimeView(languageRuntime);
	}

}
