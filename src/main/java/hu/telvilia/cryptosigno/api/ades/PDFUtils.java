package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.ades.pdf.AttachmentsInfo;
import hu.telvilia.cryptosigno.app.common.document.InputDocument;

import java.io.IOException;

/**
 * PDF helpers of the AdES factories. No PDF reader is part of the build, so the
 * attachments of a PDF can't be read: GetAttachmentsInfo says so with an IOException.
 */
public class PDFUtils
{

	private PDFUtils()
	{
	}

	public static AttachmentsInfo GetAttachmentsInfo(InputDocument document, boolean withContent) throws IOException
	{
		throw new IOException("GetAttachmentsInfo");
	}
}
