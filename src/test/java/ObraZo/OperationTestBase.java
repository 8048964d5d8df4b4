package ObraZo;

import java.util.Vector;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs an operation through EngineContext on a temporary folder, as the operation tests do.
 */
public abstract class OperationTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Vector run(Procedure op, String... inputs) throws ProcedureException {
		EngineContext ctx = new EngineContext(tmp.getRoot().getPath());
		for (int i = 0; i < inputs.length; i += 2)
			ctx.setInput(inputs[i], inputs[i + 1]);
		return ctx.run(op);
	}

	protected String value(Vector items, int i, String name) {
		return ((ResultRow) items.get(i)).get(name);
	}
}
