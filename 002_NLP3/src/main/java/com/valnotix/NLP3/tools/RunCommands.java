package com.valnotix.NLP3.tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main class of nlp_module.jar: runs a command file (.jcm, UTF-8), one command a line, a class
 * name and its arguments, blank lines skipped. Each line's main runs in order in its own JVM with
 * this class path and heap, since some mains call System.exit and some keep static state; the
 * first line that exits non-zero stops the file.
 */
public class RunCommands
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
		{
			System.out.println("Usage: java -jar nlp_module.jar <command_file.jcm>");
			throw new Exception("Wrong call of the command file runner.");
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8))
		{
			if (line.trim().isEmpty())
				continue;
			List<String> command = new ArrayList<String>(Arrays.asList(java,
					"-Xmx" + Runtime.getRuntime().maxMemory(), "-cp", System.getProperty("java.class.path")));
			command.addAll(Arrays.asList(line.trim().split("\\s+")));
			int rc = new ProcessBuilder(command).inheritIO().start().waitFor();
			if (rc != 0)
				throw new Exception("Exit code " + rc + " of: " + line);
		}
	}
}
