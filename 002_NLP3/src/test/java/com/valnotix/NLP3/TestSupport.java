package com.valnotix.NLP3;

import com.valnotix.NLP3.locale.CompileLocale;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the command-line tools as a user does and reads their files.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs tool.main(args) and returns what it printed on stdout. */
	public static String run(Class<?> tool, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			tool.getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException ex) {
			throw (Exception) ex.getCause();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	/** A data file that ships with the main code. */
	public static File data(String name) {
		return new File("src/main/data", name);
	}

	public static File write(File dir, String name, String text) throws Exception {
		return write(dir, name, text, StandardCharsets.UTF_8);
	}

	public static File write(File dir, String name, String text, Charset cs) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(cs));
		return file;
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Compiles the shipped Greek locale into dir with CompileLocale -c. */
	public static File locale(File dir) throws Exception {
		File loc = new File(dir, "gr_monotonic.loc");
		run(CompileLocale.class, "-c", data("gr_monotonic.xml").getPath(), loc.getPath());
		return loc;
	}
}
