package obvitor.tagd.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** ======================================================================== */
/**
 * Runs an external command, copying its output and error output to the given streams; both
 * streams are closed when the process ends.
 */
public class CommandExecutor
{
	//------------------------------------------------------------------------
	private String[] _cmd;
	private OutputStream _out;
	private OutputStream _err;
	private Process _process;
	private IOException _copyFailure;

	//========================================================================
	public CommandExecutor(String[] cmd, OutputStream out, OutputStream err)
	{
		_cmd = cmd;
		_out = out;
		_err = err;
	}

	//========================================================================
	/**
	 * Starts the process, waits for it to end and returns its exit code
	 */
	public int ExecuteAndWait() throws IOException, InterruptedException
	{
		_process = new ProcessBuilder(_cmd).start();
		Thread outCopier = Copy(_process.getInputStream(), _out);
		Thread errCopier = Copy(_process.getErrorStream(), _err);
		int rc = _process.waitFor();
		outCopier.join();
		errCopier.join();
		_out.close();
		_err.close();
		if (_copyFailure != null)
			throw _copyFailure;
		return rc;
	}

	//========================================================================
	public void Terminate()
	{
		if (_process != null)
			_process.destroy();
	}

	//------------------------------------------------------------------------
	private Thread Copy(InputStream in, OutputStream out)
	{
		Thread copier = new Thread(() -> {
			try {
				in.transferTo(out);
			} catch (IOException ex) {
				// keep reading, so the process is not blocked on a full pipe
				_copyFailure = ex;
				try { in.transferTo(OutputStream.nullOutputStream()); } catch (IOException ignored) { }
			}
		});
		copier.start();
		return copier;
	}
}
