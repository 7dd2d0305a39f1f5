/*
 * JUnit tests for Test: each writes HTML bytes to a file, calls main, getHtmlFileEncoding or
 * getContent, and checks the result. The tests expect encoding detection to fall back to gbk,
 * content to gain a space before every '<', and neither method to leave a file descriptor open.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public class TestTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private String write( String name, byte[] bytes ) throws Exception
	{
		File file = new File( folder.getRoot(), name );
		Files.write( file.toPath(), bytes );
		return file.getPath();
	}
	
	/**
	 * Reads the JVM's open descriptor count; comparing it around a call shows whether that call
	 * closed its file. The cast only works on a Unix JVM.
	 */
	private long openFiles()
	{
		return ( (com.sun.management.UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean() ).getOpenFileDescriptorCount();
	}
	
	@org.junit.Test
	public void mainPrintsCharsetThenSecondCharacterCode() throws Exception
	{
		File file = new File( "D:/My Documents/我接收到的文件/2001年1月主要港口货物、旅客吞吐量.htm" );
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try
		{
			file.getParentFile().mkdirs();
			FileOutputStream stream = new FileOutputStream( file );
			stream.write( "<meta charset=UTF-8>港口".getBytes( "utf-8" ) );
			stream.close();
			System.setOut( new PrintStream( printed ) );
			Test.main( new String[0] );
		}
		finally
		{
			System.setOut( out );
			Files.walk( new File( "D:" ).toPath() ).sorted( Comparator.reverseOrder() ).forEach( path -> path.toFile().delete() );
		}
		// getContent puts a space before '<', so index 1 of the page is '<', code 60.
		assertEquals( String.format( "utf-8%n60%n" ), printed.toString() );
	}
	
	@org.junit.Test
	public void getHtmlFileEncodingFollowsFirstChunkWithCharset() throws Exception
	{
		assertEquals( "utf-8", Test.getHtmlFileEncoding( write( "utf8.htm", "<meta charset=\"utf-8\">".getBytes() ) ) );
		assertEquals( "gbk", Test.getHtmlFileEncoding( write( "gb2312.htm", "<meta charset=gb2312>".getBytes() ) ) );
		// Text "utf-8" with no charset declaration still yields the gbk default.
		assertEquals( "gbk", Test.getHtmlFileEncoding( write( "none.htm", "<p>utf-8</p>".getBytes() ) ) );
		// 1019 filler bytes put "utf-8" at bytes 1019 to 1023, ahead of any "charset", so only the
		// later gb2312 declaration counts.
		assertEquals( "gbk", Test.getHtmlFileEncoding( write( "short.htm", ( "x".repeat( 1019 ) + "utf-8<meta charset=gb2312>" ).getBytes() ) ) );
		assertEquals( "gbk", Test.getHtmlFileEncoding( folder.getRoot() + "/missing.htm" ) );
		long open = openFiles();
		Test.getHtmlFileEncoding( folder.getRoot() + "/utf8.htm" );
		assertEquals( open, openFiles() );
	}
	
	@org.junit.Test
	public void getContentDecodesSpacesTagsAndDropsBom() throws Exception
	{
		assertEquals( " <meta charset=gb2312>港口", Test.getContent( write( "gbk.htm", "<meta charset=gb2312>港口".getBytes( "gbk" ) ) ) );
		assertEquals( " <meta charset=utf-8>港口", Test.getContent( write( "bom.htm", "\uFEFF<meta charset=utf-8>港口".getBytes( "utf-8" ) ) ) );
		// 300 lines with surrogate-pair emoji make the page long, so decoding must keep every
		// character across reads.
		String page = "<meta charset=\"utf-8\">\n" + "<p>line 😀 港口</p>\n".repeat( 300 );
		assertEquals( page.replace( "<", " <" ), Test.getContent( write( "long.htm", page.getBytes( "utf-8" ) ) ) );
		// A missing file yields an empty string rather than an exception.
		assertEquals( "", Test.getContent( folder.getRoot() + "/missing.htm" ) );
		long open = openFiles();
		Test.getContent( folder.getRoot() + "/gbk.htm" );
		assertEquals( open, openFiles() );
	}
}
