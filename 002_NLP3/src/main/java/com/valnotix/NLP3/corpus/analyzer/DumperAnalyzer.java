package com.valnotix.NLP3.corpus.analyzer;

import com.valnotix.NLP3.corpus.IAnalysis;
import com.valnotix.NLP3.corpus.IDocument;
import com.valnotix.NLP3.corpus.TextSpan;
import com.valnotix.NLP3.corpus.analysis.Analysis;
import com.valnotix.NLP3.corpus.analysis.IAnnotationNames;
import com.valnotix.NLP3.corpus.analysis.IPropertyNames;
import com.valnotix.NLP3.corpus.analysis.LinearAnalysis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class DumperAnalyzer extends Analyzer<LinearAnalysis> {
	
	 static class AnalysisInfo {
		String name; 
		String[] features;
	}
	
	public static final String ANALYSIS_NAME = "dumper";        
	AnalysisInfo[] analysies = null; 
	File directory = null; 

	public DumperAnalyzer(Map<String, Object> arguments) throws Exception {
		super(ANALYSIS_NAME, arguments);
		String dir= (String) this.properties.get(IPropertyNames.DUMPER_DIRECTORY_PROP);
		if(dir == null) dir = System.getProperty("user.dir");
		directory = new File(dir);
		if(directory.exists() == false || directory.isDirectory() == false) throw new Exception("Dumper directory does not exist or it is not a normal dir.");
		String analysies_str = (String) this.properties.get(IPropertyNames.DUMPER_ANALYSIES_PROP);
		if(analysies_str != null){
			String[] analysies = analysies_str.split(":");
			this.analysies = new AnalysisInfo[analysies.length];
			for(int i= 0; i < analysies.length; ++i){
				this.analysies[i] = new AnalysisInfo();
				String analysis_info = analysies[i]; 
				int pos = analysis_info.indexOf('(');
				if(pos>0){
					this.analysies[i].name = analysis_info.substring(0,pos);
					this.analysies[i].features = analysis_info.substring(pos+1, analysis_info.length()-1).split(";");
				}else{
					this.analysies[i].name = analysis_info; 
					this.analysies[i].features = null; 
				}
			}
		}
	}

	@Override
	protected Analysis CreateAnalysis() {
		return new LinearAnalysis(ANALYSIS_NAME);
	};

	@Override
	protected void ProcessTextSpan(TextSpan pspan, boolean fEndOfDriveGroup) throws Exception {
		throw new Exception("ProcessTextSpan method is not implemented in DumperAnalyzer");
	}

	@Override
	public void Process(IDocument doc) throws Exception {

		if (monitor.NewDocument(doc) && monitor.StartAnalysis(ANALYSIS_NAME)){
			this.analysis = CreateAnalysis();
			TextSpan span = new TextSpan();
			span.SetPosition(0, doc.GetContents().length);
			span.PutProperty(IAnnotationNames.DUMP_DIR_ANN,doc);
			this.analysis.AddSpan(span);
			doc.PutAnalysis(this.analysis);
			monitor.NewTextSpan(span); 
			monitor.EndAnalysis(ANALYSIS_NAME);
		}

		contents = doc.GetContents();

		String name = doc.GetName();					
		int dotpos = name.lastIndexOf('.');
		if(dotpos == -1) dotpos = name.length(); 
		name = name.substring(0,dotpos);
		name = name+".xml"; 
		
		// A catalog (a relative one taken from the working folder) inside the dumper directory keeps
		// its place, so the XML goes beside its text; another goes under the directory by its last name.
		File dir = new File(doc.GetCatalog()).getAbsoluteFile();
		if(!dir.toPath().normalize().startsWith(directory.getAbsoluteFile().toPath().normalize())) dir = new File(directory, dir.getName());
		if(dir.exists() == false) dir.mkdirs(); 
		if(dir.exists() && dir.isDirectory()){

			File file = new File(dir, name);
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "windows-1253");
			
			writer.write("<?xml version=\"1.0\" encoding=\"windows-1253\"?>\r\n");
			writer.write("<document name=\"" + clean(doc.GetName())+ "\" catalog=\""+clean(doc.GetCatalog())+"\">");
					
			writer.write("<contents>");
			for(int i=0; i < analysies.length; ++i) DumpAnalysis(doc, writer, i);
			writer.write("</contents>");
			
			writer.write("</document>");
			writer.close();
		}

		this.analysis = null;
	}
	
	private void DumpAnalysis(IDocument doc, Writer writer, int idx) throws Exception {
		
		IAnalysis analysis = doc.GetAnalysis(analysies[idx].name);		
		if(analysis == null) return;
		
		writer.write("<analysis name=\""+analysies[idx].name+"\">");
		
		Iterator<TextSpan> it = analysis.iterator();
		while(it.hasNext()){
			
			TextSpan span = it.next();
			String cnt = new String(contents, span.Position(), span.Length());
			
			writer.write("<span offset=\"" + span.Position() + "\" length=\"" + span.Length()+"\">");
			
			writer.write("<contents>");
			writer.write(clean(cnt));
			writer.write("</contents>");
			
			if(span.Size() > 0){
				writer.write("<annotations>");
				if(analysies[idx].features != null){
					for(int i=0; i < analysies[idx].features.length; ++i){
						String key = analysies[idx].features[i];
						Object obj = span.GetProperty(key);
						if(obj == null) continue;
						String val = obj.toString();
						writer.write("<tag name=\""+key+"\" class=\""+val.getClass().toString()+"\">");
						writer.write(clean(val));
						writer.write("</tag>");
					}
				}else{
					for(Iterator<String> it2 = span.iterator(); it2 != null && it2.hasNext();){
						String key = it2.next(); 
						String val = span.GetProperty(key).toString();
						writer.write("<tag name=\""+key+"\" class=\""+val.getClass().toString()+"\">");
						writer.write(clean(val));
						writer.write("</tag>");
					}
				}
				writer.write("</annotations>");
			}
			
			writer.write("</span>");
			
		}
		writer.write("</analysis>");

	}
	
	private String clean(String val){
		val = val.replaceAll("&", "&amp;");
		val = val.replaceAll("<", "&lt;");
		val = val.replaceAll(">", "&gt;");
		val = val.replaceAll("\"", "&quot;");
		val = val.replaceAll("'", "&apos;");
		return val;
	}
	
}
