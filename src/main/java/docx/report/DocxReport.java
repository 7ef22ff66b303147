/*
 * Builds a Word document by unpacking a template DOCX from the classpath into a temporary folder
 * and cutting the marked template section out of its document.xml into reusable element templates.
 * As callers add a cover page, headings, paragraphs, queries and images, rendered XML fragments
 * are appended to an in-memory body, and images are written into the unpacked media folder,
 * deduplicated by content hash. writeFile must come last: it places the body between the
 * template's head and tail, with an optional table of contents at the offset recorded by
 * endSection. It then adds image relationships, zips the folder to the target and deletes the
 * temporary folder, so an instance writes only once.
 */
package docx.report;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mongodb.BasicDBObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.mina.core.RuntimeIoException;
import org.apache.sshd.common.digest.MD5;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DocxReport implements DocBuilder
   {
   // image names keyed by the first 8 bytes of the MD5 of the image content
   private final Map imageNames = new ConcurrentHashMap();
   /**
    * Rendered paragraph XML in document order; writeDocumentXml places it between head and tail.
    */
   private final StringBuilder body = new StringBuilder();
   /**
    * Only ever increases, so each candidate image name is tried at most once per instance.
    */
   private int imageCounter = 0;
   private final File workDir;
   /**
    * Package-visible so ParagraphBuilder can render inline runs; keyed by ElementType and filled
    * once by loadTemplates, which demands one entry per ElementType value.
    */
   Map templates = new ConcurrentHashMap();
   /**
    * document.xml text after the paragraph holding the END_TEMPLATES marker; head is the text
    * before the BEGIN_TEMPLATES paragraph, so the template section never reaches the output.
    */
   private String tail;
   private String head;
   /**
    * Insertion point in body for the table of contents; -1 means no table of contents is written.
    */
   private int tocOffset = -1;

   /**
    * TocEntry objects from addHeading, in order, rendered into the table of contents at write
    * time.
    */
   private List headings = new ArrayList();

   public DocxReport()
      {
      // A folder in the system temp folder, unique per construction by millisecond timestamp; it is
      // deleted again in writeFile.
      workDir = new File(System.getProperty("java.io.tmpdir"), "docx_" + System.currentTimeMillis());
      workDir.mkdirs();

      // Order matters: loadTemplates reads the document.xml that extractTemplateDocx has just
      // unpacked.
      extractTemplateDocx();
      loadTemplates();
      }

   private void loadTemplates()
      {
      String documentXml;
      try(InputStream stream = new FileInputStream(new File(workDir, "src/word/document.xml")))
         {
         documentXml = IOUtils.toString(stream, UTF_8);
         }
      catch (IOException e)
         {
         throw new RuntimeIoException(e);
         }

      int start = documentXml.indexOf("<w:t>///BEGIN_TEMPLATES</w:t>");
      int end = documentXml.indexOf("<w:t>///END_TEMPLATES</w:t>");
      // Widens the cut from the marker text to whole paragraphs: start moves back to the opening
      // of the BEGIN paragraph, and end moves past the 6-character closing tag of the END
      // paragraph; a missing BEGIN marker leaves start at -1 and substring throws.
      start = documentXml.lastIndexOf("<w:p ", start);
      end = documentXml.indexOf("</w:p>", end) + 6;

      head = documentXml.substring(0, start);
      tail = documentXml.substring(end);

      String templatesXml = documentXml.substring(start, end);
      int i = 0;
      while (true)
         {
         // Each instruction is a text element starting with three slashes; skipping the 8
         // characters of that prefix leaves tag as the text up to the closing tag.
         i = templatesXml.indexOf("<w:t>///", i);
         if (i < 0)
            break;
         i += 8;
         String tag = templatesXml.substring(i, templatesXml.indexOf("</w:t>", i));

         int startTextIndex = 0, endTextIndex = 0;

         String content;
         // Inline templates live inside one paragraph as INLINE_X_TEMPLATE( ... ): their content
         // is the runs after the run holding the opener, up to the run holding the closing
         // parenthesis.
         boolean done = (tag.startsWith("INLINE_") && tag.endsWith("_TEMPLATE("));
         if (done)
            {
            // Removes the 10 characters of the trailing _TEMPLATE(, so INLINE_X_TEMPLATE( becomes
            // INLINE_X.
            tag = tag.substring(0, tag.length() - 10);
            startTextIndex = templatesXml.indexOf("</w:r>", i) + 6; // moves to end of start tag, i.e. marks
            // begin of actual text.
            endTextIndex = templatesXml.lastIndexOf("<w:r>", templatesXml.indexOf("<w:t>)</w:t>", i));
            }
         else if (tag.equals("BEGIN_TEMPLATES") || tag.equals("END_TEMPLATES") || (tag.startsWith("END_") && tag.endsWith("_TEMPLATE")))
            {
            // i already points past this marker, so the scan continues; END markers are reached
            // here because i is set just before their paragraph.
            continue;
            }
         else if (tag.startsWith("BEGIN_") && tag.endsWith("_TEMPLATE"))
            {
            // BEGIN_ has 6 characters and _TEMPLATE 9, so BEGIN_X_TEMPLATE yields X.
            tag = tag.substring(6, tag.length() - 9); // strip the begin stuff
            // Block content runs from after the BEGIN paragraph to the start of the paragraph
            // holding the matching END marker.
            startTextIndex = templatesXml.indexOf("</w:p>", i) + 6; // moves to end of start tag, i.e. marks
            // begin of actual text.
            endTextIndex = templatesXml.lastIndexOf("<w:p ", templatesXml.indexOf("<w:t>///END_" + tag + "_TEMPLATE</w:t>", i));
            }
         else
            {
            throw new IllegalArgumentException("Unrecognized template instruction '" + tag + "'.");
            }
         // Resumes just after the content start; the check below stops content from hiding a
         // nested or unmatched marker.
         i = endTextIndex + 1;

         ElementType type = ElementType.parse(tag);

         content = templatesXml.substring(startTextIndex, endTextIndex);
         // A marker inside content means a missing END marker or a nested template.
         if (content.contains(">///"))
            {
            throw new IllegalArgumentException("Template source contains special sequence >///.");
            }

         if (templates.containsKey(type))
            {
            throw new IllegalArgumentException("Duplicate template definition for '" + type + "'.");
            }

         Template template;
         // Picks the template class per element type; Query and Comment share RunTextTemplate,
         // every inline type uses TextRunTemplate and every heading level uses AnchorTemplate.
         switch (type)
            {
            case TableOfContents:
               template = new TableOfContentsTemplate(type, content);
               break;
            case Chart:
               template = new ChartTemplate(type, content);
               break;
            case Query:
               template = new RunTextTemplate(type, content);
               break;
            case SortBy:
               template = new QueryTemplate(type, content);
               break;
            case Paragraph:
               template = new ContentTemplate(type, content);
               break;
            case Comment:
               template = new RunTextTemplate(type, content);
               break;
            case CoverPage:
               template = new CoverPageTemplate(type, content);
               break;
            case InlineBinaryPathElement:
            case InlineBoldItalicText:
            case InlineBoldText:
            case InlineItalicText:
            case InlineText:
            case InlineStringPathElement:
            case InlineBoolPathElement:
            case InlineArrayPathElement:
            case InlineObjectPathElement:
            case InlineInt32PathElement:
            case InlineInt64PathElement:
            case InlineDecimal128PathElement:
            case InlineDoublePathElement:
            case InlineNumericPathElement:
            case InlineIdPathElement:
            case InlineMinKeyPathElement:
            case InlineMaxKeyPathElement:
            case InlineCodePathElement:
            case InlineDatePathElement:
            case InlineRegexPathElement:
            case InlineSymbolPathElement:
            case InlineOtherPathElement:
            case InlineTimePathElement:
            case InlineReferencePathElement:
            case InlineMonospace:
               template = new TextRunTemplate(type, content);
               break;
            case Heading1:
            case Heading2:
            case Heading3:
            case Heading4:
            case Heading5:
            case Heading6:
            case Heading7:
            case Heading8:
            case Heading9:
               template = new AnchorTemplate(type, content);
               break;
            default:
               throw new RuntimeException("Template '" + type + "' was not handled.");
            }

         templates.put(type, template);
         }

      // Every ElementType needs a template, so a new enum constant also needs a definition in the
      // template document and a case above.
      for (ElementType type : ElementType.values())
         if (!templates.containsKey(type))
            {
            throw new IllegalArgumentException("No template definition given for '" + type + "'.");
            }

      ((RunTextTemplate)templates.get(ElementType.Query)).setRunTemplate(((RunTemplate)templates.get(ElementType.InlineMonospace)));
      ((QueryTemplate)templates.get(ElementType.SortBy)).setRunTemplate(((RunTemplate)templates.get(ElementType.InlineMonospace)));
      }

   private void extractTemplateDocx()
      {
      // Copies the DOCX resource to workDir, then unzips each file entry into workDir/src with its
      // entry path; zipDocument later zips that folder back.
      try
         {
         try(InputStream in = getClass().getClassLoader().getResourceAsStream("t3/solrinia/docx/template.docx");
             OutputStream out = new FileOutputStream(new File(workDir, "template.docx")))
            {
            IOUtils.copy(in, out);
            }

         try(ZipFile file = new ZipFile(new File(workDir, "template.docx")))
            {
            List<? extends ZipEntry> entries = file.stream().collect(Collectors.toList());
            for (ZipEntry entry : entries)
               {
               if (entry.isDirectory())
                  continue;
               File path = new File(new File(workDir, "src"), entry.getName());
               // Entries may arrive without separate directory entries, so parent folders are made
               // per file.
               path.getParentFile().mkdirs();
               try(InputStream input = file.getInputStream(entry);
                   OutputStream output = new FileOutputStream(path))
                  {
                  IOUtils.copy(input, output);
                  }
               }
            }
         }
      catch (IOException e)
         {
         throw new RuntimeIoException(e);
         }
      }

   @Override
   public String storeImage(String prefix, byte[] content)
      {
      try
         {
         // The first 8 bytes of the MD5 digest become a long key, so identical image bytes map to
         // one stored name, one media file and one relationship.
         MD5 md5 = new MD5();
         md5.init();
         md5.update(content, 0, content.length);
         long hash = ByteBuffer.wrap(md5.digest()).getLong();

         String name = (String)imageNames.get(hash);
         if(name != null)
            return name;

         File imageFile;
         do
            {
            name = prefix + "_" + imageCounter++;
            // Written with a .png extension whatever the bytes are; updateRelationships targets
            // the same path.
            imageFile = new File(workDir + "/src/word/media/" + name + ".png");
            imageFile.getParentFile().mkdirs();
            }
         while (imageFile.exists());

         try(OutputStream output = new FileOutputStream(imageFile))
            {
            IOUtils.write(content, output);
            output.flush();
            }

         // Recorded only after the file is written; the name doubles as the relationship Id in
         // updateRelationships.
         imageNames.put(hash, name);
         return name;
         }
      catch (Exception e)
         {
         throw new RuntimeException(e);
         }
      }

   @Override
   public TextBuilder textBuilder()
      {
      // Each builder gets its own part list; build wraps it and addElement renders it as one
      // paragraph.
      List parts = new ArrayList();
      return new ParagraphBuilder(this, parts);
      }

   @Override
   public void addElement(DocElement element)
      {
      // Element must be the ListWrapper returned by ParagraphBuilder.build, otherwise the cast
      // throws; templates are shared objects, so reset clears the previous element's values before
      // new runs are added.
      ListWrapper wrapper = (ListWrapper)element;
      body.append(((ContentTemplate)templates.get(ElementType.Paragraph)).resetContent().addRuns(wrapper.items).render());
      }

   @Override
   public void addHeading(HeadingLevel headingType, String heading)
      {
      // Maps the heading level to its template and to a table-of-contents depth from 1 to 9.
      TocEntry entry = new TocEntry();
      ElementType type;
      switch (headingType)
         {
         case Heading1:
            type = ElementType.Heading1;
            entry.depth = 1;
            break;
         case Heading2:
            type = ElementType.Heading2;
            entry.depth = 2;
            break;
         case Heading3:
            type = ElementType.Heading3;
            entry.depth = 3;
            break;
         case Heading4:
            type = ElementType.Heading4;
            entry.depth = 4;
            break;
         case Heading5:
            type = ElementType.Heading5;
            entry.depth = 5;
            break;
         case Heading6:
            type = ElementType.Heading6;
            entry.depth = 6;
            break;
         case Heading7:
            type = ElementType.Heading7;
            entry.depth = 7;
            break;
         case Heading8:
            type = ElementType.Heading8;
            entry.depth = 8;
            break;
         case Heading9:
            type = ElementType.Heading9;
            entry.depth = 9;
            break;
         default:
            throw new RuntimeException("Missing template for headline style '" + headingType + "'.");
         }
      // Numbered by the count of earlier headings, e.g. the third heading gets Headline_2, so
      // anchors are unique within the document.
      entry.anchorId = "Headline_" + headings.size();
      entry.text = heading;
      body.append(((AnchorTemplate)templates.get(type)).resetAnchor().setAnchorId(entry.anchorId).setText(heading).render());
      headings.add(entry);
      }

   @Override
   public void endSection()
      {
      // Only the last call counts; the table of contents goes at this body position, e.g. right
      // after the cover page.
      this.tocOffset = body.length();
      }

   @Override
   public void addQuery(Object jsonQuery, Object jsonSortBy, long limit)
      {
      // Round-trips the BasicDBObject JSON through Gson into a Map to obtain pretty-printed text.
      String query = new GsonBuilder().setPrettyPrinting().create().toJson(new Gson().fromJson(((BasicDBObject)jsonQuery).toJson(), Map.class));
      String sortby = new GsonBuilder().setPrettyPrinting().create().toJson(new Gson().fromJson(((BasicDBObject)jsonSortBy).toJson(), Map.class));
      body.append(((RunTextTemplate)templates.get(ElementType.Query)).resetText().setText(query).render());
      // Gson prints an empty map as {}, so the sort block is added only for a non-empty sort
      // specification.
      if(!sortby.equals("{}"))
         {
         body.append(((QueryTemplate)templates.get(ElementType.SortBy)).resetQuery().setSortBy(sortby).setLimit(""+limit).render());
         }
      }

   @Override
   public void addCoverPage(String collectionName, String description, String databaseName, String serverName)
      {
      body.append(((CoverPageTemplate)templates.get(ElementType.CoverPage)).resetValues().setTitle(collectionName).setDescription(serverName).setOverview(description).setCollection(databaseName).render());
      }

   @Override
   public void addImage(String description, String imageId)
      {
      // The image id is meant to be a name returned by storeImage, since those names are the
      // relationship Ids written at the end.
      body.append(((ChartTemplate)templates.get(ElementType.Chart)).resetDefaults().setTitle(description).setImageId(imageId).render());
      }

   @Override
   public void writeFile(File target, ProgressReporter reporter)
      {
      try
         {
         if (reporter != null)
            reporter.setText("Writing DOCX-file...");

         // Order matters: document.xml and the relationships must be final before zipping; the
         // target is deleted first so the copy replaces it.
         writeDocumentXml();
         updateRelationships();
         File tempFile = zipDocument();
         FileUtils.deleteQuietly(target);
         FileUtils.copyFile(tempFile, target);
         }
      catch (Exception e)
         {
         throw new RuntimeIoException(e);
         }
      finally
         {
         // Runs on success and failure, so the temporary folder is always removed and this
         // instance cannot write again.
         FileUtils.deleteQuietly(workDir);
         }
      }

   private File zipDocument() throws IOException
      {
      // Lives in workDir rather than src, so it is not zipped into itself; template.docx is
      // excluded the same way.
      File tempFile = new File(workDir, "temp.docx");
      try (OutputStream output = new FileOutputStream(tempFile); ZipOutputStream zipStream = new ZipOutputStream(output))
         {
         URI baseUri = new File(workDir, "src/").toURI();
         FileUtils.listFiles(new File(workDir, "src/"), null, true).forEach(sourceFile ->
         {
         try
            {
            // Entry paths are relative to src, e.g. src/word/document.xml becomes
            // word/document.xml, giving the DOCX package layout.
            String relativePath = baseUri.relativize(sourceFile.toURI()).getPath();
            zipStream.putNextEntry(new ZipEntry(relativePath));

            try (InputStream input = new FileInputStream(sourceFile))
               {
               IOUtils.copy(input, zipStream);
               }

            zipStream.closeEntry();
            }
         catch (IOException e)
            {
            throw new RuntimeIoException(e);
            }
         });
         }
      return tempFile;
      }

   private void writeDocumentXml() throws IOException
      {
      // Works on a copy so body is unchanged, and inserts the table of contents before head is
      // prepended, because tocOffset counts positions in body alone.
      StringBuilder builder = new StringBuilder(body.toString());
      if (tocOffset >= 0)
         builder.insert(tocOffset, ((TableOfContentsTemplate)templates.get(ElementType.TableOfContents)).resetContent().setEntries(headings).render());
      builder.insert(0, head);
      builder.append(tail);
      try (OutputStream output = new FileOutputStream(new File(workDir, "src/word/document.xml")))
         {
         IOUtils.write(builder.toString(), output, UTF_8);
         output.flush();
         }
      }

   private void updateRelationships() throws IOException
      {
      StringBuilder builder;
      try (InputStream stream = new FileInputStream(new File(workDir, "src/word/_rels/document.xml.rels")))
         {
         builder = new StringBuilder(IOUtils.toString(stream, UTF_8));
         }
      // Cuts from the closing Relationships tag to the end so new entries can be appended; the
      // file must contain that tag or indexOf gives -1 and replace throws.
      builder.replace(builder.indexOf("</Relationships>"), builder.length(), "");
      for (String value : (Collection<String>)imageNames.values())
         {
         builder.append("<Relationship Id=\"" + value + "\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/" + value + ".png\"/>");
         }
      builder.append("</Relationships>");
      try (OutputStream output = new FileOutputStream(new File(workDir, "src/word/_rels/document.xml.rels")))
         {
         IOUtils.write(builder.toString(), output, UTF_8);
         output.flush();
         }
      }

   @Override
   public void addParagraph(String content)
      {
      // Plain text paragraphs use the Comment template rather than the Paragraph template that
      // addElement uses.
      body.append(((TextTemplate)templates.get(ElementType.Comment)).resetText().setText(content).render());
      }
   }
