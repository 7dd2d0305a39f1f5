/*
 * Guesses an HTML file's text encoding and then reads the whole file as text with it.
 * getHtmlFileEncoding reads the file in 1024-char chunks using the platform default charset. It
 * looks for the first chunk containing "charset=" and answers "utf-8" if that chunk also holds
 * utf-8 in lower or upper case, and "gbk" otherwise or when no chunk matches. getContent calls it
 * first, then reopens the file with that encoding. Both methods close their reader through
 * closeReader.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Test
{
	public Test()
	{
		
	}
	
	public static char[] createCharArray( int length )
	{
		return new char[length];
	}
	
	/**
	 * Closes the reader only if one was opened, printing rather than throwing any close error, so
	 * it can run in finally even when opening failed.
	 */
	private static void closeReader( InputStreamReader iReader )
	{
		try
		{
			if( iReader != null )
			{
				iReader.close();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	
	
	public static String getHtmlFileEncoding(String filePath)
	{
		InputStreamReader iReader = null;
		try
		{
			File file = new File( filePath );
			
			if( file == null )
			{				
				return null;
			}			
			
			FileInputStream iStream = new FileInputStream( file );

			// No charset is given, so bytes decode with the platform default, which is enough to
			// find the ASCII text "charset=".
			iReader = new InputStreamReader( iStream ); 
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		char[] cache = createCharArray( 1024 );	
		
		String line = new String(""); // use String to do pattern-matching very conveniently 
		
		int readCount = 0;		
		
		try
		{
			readCount = iReader.read(cache, 0, cache.length);
			
			// read returns -1 at end of stream, which ends the loop.
			while( readCount > 0 )
			{
				line = new String( cache, 0, readCount );
				
				// Only the chunk holding "charset=" is checked, so "UTF-8" anywhere in that chunk
				// also yields "utf-8".
				if( line.indexOf("charset=") > -1 ) 
				{
					if( line.indexOf("utf-8") > -1 || line.indexOf("UTF-8") > -1 )
					{
						return "utf-8";
					}
					else
					{
						// no utf-8 charset declared, default to gbk
						return "gbk";
					}
				}
				
				readCount = iReader.read(cache,0,cache.length);
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();			
		}		
		finally
		{
			closeReader( iReader );
		}
			
		// Reached when no chunk contains "charset=", or after a read error.
		return "gbk";
	}
	
	public static void main(String args[])
	{
		System.out.println(getHtmlFileEncoding("D:/My Documents/我接收到的文件/2001年1月主要港口货物、旅客吞吐量.htm"));
		System.out.println( (int) getContent("D:/My Documents/我接收到的文件/2001年1月主要港口货物、旅客吞吐量.htm").charAt(1));
	}
	
	
	public static String  getContent( String filePath )
	{
		File file = new File(filePath);			
			
		InputStreamReader iReader = null;
		
		String encoding = getHtmlFileEncoding( filePath );
			
		String line = new String("");
		
		int readCount = 0;
		try
		{
			FileInputStream iStream = new FileInputStream( file );
			iReader = new InputStreamReader( iStream, encoding );
			char[] cache = createCharArray( 1024 );			
			readCount = iReader.read(cache,0,cache.length);
			
			while( readCount > 0 )
			{
				String readLine = new String(cache, 0, readCount);
				
				// Puts a space before each tag, e.g. "a<b>" becomes "a <b>".
				readLine = readLine.replaceAll("<", " <");
				
				line += readLine;
				
				readCount = iReader.read(cache,0,cache.length);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeReader( iReader );
		}
		
		if (line == null)
		{			
			return null;
		}
		
		// remove the BOM char in line
		if (line.length() > 0 && line.charAt(0) == 0xFEFF)
		{
			return line.substring(1, line.length());
		}
		return line;
		
	}

}
