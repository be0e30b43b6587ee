/*
 * Joins text files into one output file, either the listed files in argument order or every ".txt"
 * file found by a recursive walk of a directory. Each input is read line by line through
 * FileUtils, and every line is written followed by CRLF. main clears the output file, opens one
 * writer that all copy calls share, and closes it after the last input.
 */
package com.valnotix.NLP3.tools;

import com.valnotix.NLP3.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Reader;
import java.io.Writer;

public class ConcatenateFiles {
	
	/**
	 * Directories are accepted as well so that the walk can descend into them; ConcatenateDir
	 * tests the extension again before copying a file.
	 */
	static class FileNameFilter implements FileFilter {

		private String extension;
		
		FileNameFilter(String extension) {
			this.extension = extension;
		}
		
		public boolean accept(File pathname) {
			if (pathname.isDirectory() || (pathname.getName().endsWith(this.extension))) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Files are handled depth first in the order listFiles returns them, which the library does
	 * not promise to be sorted.
	 */
	private static void ConcatenateDir(Writer writer, File dir, String extension) throws Exception {
		System.out.println();
		System.out.println("Processing Disk DIRECTORY: " + dir.getCanonicalPath());
		File[] files = dir.listFiles(new FileNameFilter(extension));
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				ConcatenateDir(writer, files[i], extension);
			} else if (files[i].getName().endsWith(extension)) {
				ConcatenateFile(writer, files[i]);
			}
		}
	}

	private static void ConcatenateFile(Writer writer, File in) throws Exception {
		char[] line = new char[1024];
		FileInputStream in_stream = new FileInputStream(in);
		Reader input = FileUtils.toReader(in_stream);
		
		int len;
		// Copying stops at the end of input (-1). Each line is rewritten with
		// CRLF, whatever ending the source used.
		while ((len = FileUtils.read_line(input, line)) >= 0) {
			writer.write(line, 0, len);
			writer.write("\r\n");
		}
		
		input.close();
	}
	
	private static void Usage(String msg) {
		System.out.println("Usage: concat <out_file> [-d <directory> | <in_file_1> <in_file_2> ... <in_file_n>]");
		if (msg != null) {
			System.out.println(msg);
		}
		System.exit(1);
	}
	
	public static void main(String[] args) {
		
		if (args.length < 2) {
			Usage(null);
		}
		
		try {
			File out = new File(args[0]);
			out.delete();
			out.createNewFile();
			Writer writer = FileUtils.toWriter(new FileOutputStream(args[0]));
			
			// Any second argument other than "-d" makes every argument after the output name an
			// input file, so "out a b" copies a and then b.
			if (args[1].equals("-d") == false) {
				//
				// We have a list of input files
				//
				for (int i = 1; i < args.length; ++i) {
					File in = new File(args[i]);
					ConcatenateFile(writer, in);
				}
			} else {
				//
				// We have a base directory
				//
				File dir = new File(args[2]);
				if (dir.isDirectory() == false) {
					Usage("<" + args[2] + "> must be a directory");
				}
				// Directory mode always uses the ".txt" extension.
				ConcatenateDir(writer, dir, ".txt");
			}
			
			writer.close();
		} catch (Exception ex) { 
			System.out.println(ex); 
			ex.printStackTrace(); 
		}
	}

}
