/*
 * Keeps, in one shared instance, byte buffers for a photo and for left, middle and right models.
 * For each file it writes, it records the absolute path under a fixed preference key. Each save
 * method first calls setup_filename to derive a temp-file prefix and suffix from a given name. It
 * then writes a buffer (or, for picture zero, an app asset) into a new temporary file and stores
 * that path through MyFeet's preferences handler. Path methods read the stored string back, and
 * remove methods delete the file and then clear the key. Callers must fill the public buffers
 * before calling the matching save.
 */
package org.zalrora.avatar3d;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyPictures30
{
    // -- -- -- -- -- --
    private static final MyPictures30 instance = new MyPictures30();

    // -- -- -- -- -- --
    private String g_prefixNamefile = null;
    private String g_suffixNamefile = null;
    /**
     * Public data buffers filled by callers: savePHOTO writes g_bufferPhoto, and the LEFT, RIGHT
     * and MIDDLE buffers feed the matching avatar saves, each written whole as the file content.
     */
    public byte[] g_bufferPhoto;
    public byte[] g_bufferLEFT;
    public byte[] g_bufferRIGHT;
    public byte[] g_bufferMIDDLE;

    // -- -- -- -- -- -- --
    public static MyPictures30 sharedInstance()
    {
        return instance;
    }

    // -- -- -- -- -- -- --
    private MyPictures30()
    {
        Log.i("TAGG", "MyPhotos30::constructor");
        g_prefixNamefile = null;
        g_suffixNamefile = null;
        // One-byte placeholders: every buffer-based save rejects arrays shorter than 2 bytes, so
        // nothing is written until a caller puts real data here.
        g_bufferPhoto = new byte[]{0};
        g_bufferMIDDLE = new byte[]{0};
        g_bufferLEFT = new byte[]{0};
        g_bufferRIGHT = new byte[]{0};
    }

    // -- -- -- -- -- -- --
    // Stores prefix and suffix for File.createTempFile and returns the name with its extension
    private String setup_filename(String name_file,String ext_file)
    {
        String prefix_NS;
        String suffix_NS;
        String returnName;

        // Splits on literal dots (the dot is regex-escaped). With exactly one dot, "face.jpeg"
        // gives prefix "face", suffix ".jpeg" and the name unchanged. Otherwise the first piece is
        // kept and ext_file is added: "face" with "obj" gives "face" and ".obj" and returns
        // "face.obj", and "a.b.c" also gives "a" and ".obj".
        String[] arr_str_NS = name_file.split("\\.");
        
        if (arr_str_NS.length == 2)
        {
            prefix_NS = new String(arr_str_NS[0]);
            suffix_NS = "";
            suffix_NS += '.';
            suffix_NS += arr_str_NS[1];
            
            returnName = new String(name_file);
        }
        else // no single extension: use ext_file
        {
            prefix_NS = new String(arr_str_NS[0]);
            
            suffix_NS = "";
            suffix_NS += '.';
            suffix_NS += ext_file;
            
            returnName = "";
            returnName += prefix_NS;
            returnName += suffix_NS;
        }
        
        // Results go into the shared instance's fields rather than being returned, and callers
        // read g_prefixNamefile and g_suffixNamefile next.
        MyPictures30 mypict = MyPictures30.sharedInstance();
        
        mypict.g_prefixNamefile = null;
        mypict.g_prefixNamefile = new String(prefix_NS);
        mypict.g_suffixNamefile = null;
        mypict.g_suffixNamefile = new String(suffix_NS);
        // Only savePICTURE0 uses this returned name, as the asset to open; the other saves use
        // just the stored prefix and suffix.
        return returnName;
    }

    // -- -- -- -- -- -- --
    public String pathPICTURE0()
    {
        Log.i("TAGG", "MyPictures30::pathPICTURE0");
        
        MyFeet myFeet = MyFeet.sharedInstance();
        // Returns whatever the handler holds for the key; callers treat null as meaning no picture
        // has been saved.
        String result = myFeet.appPreferencesHandler.retrieveStringVal(PICTURE_ZERO_PREFKEY);
        return result;
    }
    // ---
    public boolean removePICTURE0()
    {
        Log.i("TAGG", "MyPictures30::removePICTURE0");
        
        // ------------------------------------------------------------
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        // ------------------------------------------------------------
        String stringImageURI = myPictures30.pathPICTURE0();
        // ------------------------------------------------------------
        if (stringImageURI == null)
        {
            return true;
        }
        // ------------------------------------------------------------
        File file_to_remove = null;
        try
        {
            file_to_remove = new File(stringImageURI);
            // A missing file is not an error: file_to_remove stays non-null, so the key is still
            // cleared and true returned. Only a failed delete or an exception yields false.
            if (file_to_remove.exists())
            {
                boolean success_to_remove = file_to_remove.delete();
                if (!success_to_remove)
                {
                    file_to_remove = null;
                }
            }
        }
        catch (Exception e)
        {
            Log.i("TAGG", "MyPictures30::removePICTURE0::exception-0 = " + e.toString() );
            file_to_remove = null;
        }
        // ------------------------------------------------------------
        if (file_to_remove == null)
        {
            return false;
        }
        // ------------------------------------------------------------
        MyFeet myFeet = MyFeet.sharedInstance();
        // The key is cleared only after the file is gone, so a failed delete keeps the stored path
        // for a later retry.
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_ZERO_PREFKEY, null);
        // ------------------------------------------------------------
        return true;
    }
    // ---
    public boolean savePICTURE0(Context app_context, String file_name)
    {
        Log.i("TAGG", "MyPictures30::savePICTURE0");
        // ----------------------------------
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        // ----------------------------------
        String file_name_org     = myPictures30.setup_filename(file_name, "vtk");
        // ----------------------------------
        File tmpFile_to_save = null;
        try
        {
            // createTempFile adds a unique part to the name in the default temporary directory, so
            // the stored path differs from the asset name. A prefix under three characters throws
            // IllegalArgumentException, which is caught below and makes the method return false.
            tmpFile_to_save = File.createTempFile(myPictures30.g_prefixNamefile, myPictures30.g_suffixNamefile);
            FileOutputStream fos = new FileOutputStream(tmpFile_to_save);
            // Opens the named file from the app's assets; a missing asset throws and the method
            // returns false.
            InputStream abi = app_context.getAssets().open(file_name_org);
            // Reads until the end of the asset and writes only the bytes each read returns.
            byte[] _bufferPhoto = new byte[1024];
            int len;
            while((len = abi.read(_bufferPhoto)) != -1)
            {
                fos.write(_bufferPhoto, 0, len);
            }
            fos.close();
        }
        // ----
        catch (Exception e)
        {
            // Any failure in creating, reading or writing lands here and nulls the file, so false
            // is returned and the stored path is left as it was.
            Log.i("TAGG","MyPictures30::savePICTURE0::Exception-0::"+e.toString());
            tmpFile_to_save = null;
        }
        // ----
        if (tmpFile_to_save == null)
        {
            return false;
        }
        // ----------------------------------
        String absoluteFileName = tmpFile_to_save.getAbsolutePath();
        // ----------------------------------
        MyFeet myFeet = MyFeet.sharedInstance();
        // ----------------------------------
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_ZERO_PREFKEY, absoluteFileName);
        // ------------------------------------------------------------
        return true;
    }
    // ---
    public void testPICTURE0()
    {
        // Reads the stored picture-zero file to its end, logging each chunk size and discarding
        // the bytes. It returns quietly when no path is stored and only logs any exception.
        Log.i("TAGG", "MyPictures30::testPICTURE0");
        // ------------------------------------------------------------
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        // ------------------------------------------------------------
        String stringImageURI = myPictures30.pathPICTURE0();
        // ------------------------------------------------------------
        if (stringImageURI == null)
        {
            return;
        }
        // ------------------------------------------------------------
        Log.i("TAGG", "MyPhotos30::existsPICTURE0::stringImageURI = [["+stringImageURI+"]]");
        // ------------------------------------------------------------
        try {
            File fileDATA = new File(stringImageURI);
            FileInputStream fis = new FileInputStream(fileDATA);
            // available() estimates the bytes left; each pass allocates that many, reads, and the
            // loop ends once the estimate reaches 0.
            while(fis.available() > 0)
            {
                int len = fis.available();
                Log.i("TAGG","MyPictures30::testPICTURE0::fis.available() = "+len);
                byte[] _bufferPhoto = new byte[len];
                fis.read(_bufferPhoto);
            }
        }
        // ----
        catch (Exception e)
        {
            Log.i("TAGG","MyPictures30::testPICTURE0::exception-0 = "+e.toString());
        }
    }

    // -- -- -- -- -- -- --
    public String pathPHOTO(int arg_ind_photo)
    {
        String stringIndPhoto = null;
        
        // Indexes 1 to 6 map to their own keys; any other value returns null without reading
        // preferences.
        if (arg_ind_photo == 1)
        {
            stringIndPhoto = new String(PICTURE1_PREFKEY);
        }
        else if (arg_ind_photo == 2)
        {
            stringIndPhoto = new String(PICTURE2_PREFKEY);
        }
        else if (arg_ind_photo == 3)
        {
            stringIndPhoto = new String(PICTURE3_PREFKEY);
        }
        else if (arg_ind_photo == 4)
        {
            stringIndPhoto = new String(PICTURE4_PREFKEY);
        }
        else if (arg_ind_photo == 5)
        {
            stringIndPhoto = new String(PICTURE5_PREFKEY);
        }
        else if (arg_ind_photo == 6)
        {
            stringIndPhoto = new String(PICTURE6_PREFKEY);
        }
        if (stringIndPhoto == null)
        {
            return null;
        }
        
        MyFeet myFeet = MyFeet.sharedInstance();
        String result = myFeet.appPreferencesHandler.retrieveStringVal(stringIndPhoto);
        return result;
    }
    // ---
    public boolean removePHOTO(int ind_photo)
    {
        Log.i("TAGG", "MyPictures30::removePHOTO");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        // An unset slot or an index outside 1 to 6 gives null here, and true is returned.
        String stringImageURI = myPictures30.pathPHOTO(ind_photo);
        
        if (stringImageURI == null)
        {
            return true;
        }

        String stringIND_PHOTO = null;
        
        // Same index-to-key mapping as pathPHOTO, repeated because the key is needed to clear the
        // slot.
        if (ind_photo == 1)
        {
            stringIND_PHOTO = new String(PICTURE1_PREFKEY);
        }
        else if (ind_photo == 2)
        {
            stringIND_PHOTO = new String(PICTURE2_PREFKEY);
        }
        else if (ind_photo == 3)
        {
            stringIND_PHOTO = new String(PICTURE3_PREFKEY);
        }
        else if (ind_photo == 4)
        {
            stringIND_PHOTO = new String(PICTURE4_PREFKEY);
        }
        else if (ind_photo == 5)
        {
            stringIND_PHOTO = new String(PICTURE5_PREFKEY);
        }
        else if (ind_photo == 6)
        {
            stringIND_PHOTO = new String(PICTURE6_PREFKEY);
        }
        if (stringIND_PHOTO == null)
        {
            return false;
        }

        
        File file_to_remove = null;
        try
        {
            file_to_remove = new File(stringImageURI);
            // As in removePICTURE0, a file already gone still leads to clearing the key; only a
            // failed delete or an exception returns false.
            if (file_to_remove.exists())
            {
                boolean success_to_remove = file_to_remove.delete();
                if (!success_to_remove)
                {
                    file_to_remove = null;
                }
            }
        }
        catch (Exception e)
        {
            Log.i("TAGG", "MyPictures30::removePHOTO::exception-0 = " + e.toString() );
            file_to_remove = null;
        }
        
        if (file_to_remove == null)
        {
            return false;
        }
        
        MyFeet myFeet = MyFeet.sharedInstance();
        // Clears only this slot's key; the other five photo paths are untouched.
        myFeet.appPreferencesHandler.saveStringValue(stringIND_PHOTO, null);
        return true;
    }
    // ---
    public boolean savePHOTO(int ind_photo, String arg_fileName)
    {
        Log.i("TAGG", "MyPictures30::savePHOTO");

        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        // Null or the one-byte placeholder (length under 2) returns false before any index check
        // or file creation.
        byte[] origImageBuffer = myPictures30.g_bufferPhoto;
        if (origImageBuffer == null)
        {
            return false;
        }
        if (origImageBuffer.length < 2)
        {
            return false;
        }
        
        String stringIND_PHOTO = null;

        // Same 1 to 6 mapping; an out-of-range index returns false just below, after the buffer
        // check has passed.
        if (ind_photo == 1)
        {
            stringIND_PHOTO = new String(PICTURE1_PREFKEY);
        }
        else if (ind_photo == 2)
        {
            stringIND_PHOTO = new String(PICTURE2_PREFKEY);
        }
        else if (ind_photo == 3)
        {
            stringIND_PHOTO = new String(PICTURE3_PREFKEY);
        }
        else if (ind_photo == 4)
        {
            stringIND_PHOTO = new String(PICTURE4_PREFKEY);
        }
        else if (ind_photo == 5)
        {
            stringIND_PHOTO = new String(PICTURE5_PREFKEY);
        }
        else if (ind_photo == 6)
        {
            stringIND_PHOTO = new String(PICTURE6_PREFKEY);
        }
        
        if (stringIND_PHOTO == null)
        {
            return false;
        }

        
        // The returned name is dropped; only the stored prefix and suffix are used, with ".jpeg"
        // when arg_fileName lacks exactly one dot.
        myPictures30.setup_filename(arg_fileName, "jpeg");

        File tmpFile_to_save = null;
        try
        {
            tmpFile_to_save = File.createTempFile(myPictures30.g_prefixNamefile, myPictures30.g_suffixNamefile);
            FileOutputStream fos = new FileOutputStream(tmpFile_to_save);
            // Writes the whole buffer in one call, so its full length becomes the file size.
            fos.write(myPictures30.g_bufferPhoto);
            fos.close();
        }
        // ----
        catch (Exception e)
        {
            Log.i("TAGG","MyPictures30::savePHOTO1::Exception-0::"+e.toString());
            tmpFile_to_save = null;
        }
        
        // ----
        if (tmpFile_to_save == null)
        {
            return false;
        }
        
        String absoluteFileName = tmpFile_to_save.getAbsolutePath();
        MyFeet myFeet = MyFeet.sharedInstance();
        // Replaces any path already stored for this slot with the new temp file's absolute path.
        myFeet.appPreferencesHandler.saveStringValue(stringIND_PHOTO, absoluteFileName);
        return true;
    }

    // -- -- -- -- -- -- --
    public String pathMIDDLEavatar()
    {
        // Reads the stored path of the middle model file, or null when none is recorded.
        MyFeet myFeet = MyFeet.sharedInstance();
        String result = myFeet.appPreferencesHandler.retrieveStringVal(PICTURE_MIDDLE_PREFKEY);
        return result;
    }
    // ---
    public boolean removeMIDDLEavatar()
    {
        // Same delete-then-clear pattern as removePICTURE0, applied to the middle model key.
        Log.i("TAGG", "MyPictures30::removeMIDDLEavatar");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();

        String stringImageURI = myPictures30.pathMIDDLEavatar();

        if (stringImageURI == null)
        {
            return true;
        }
        
        File file_to_remove = null;
        try
        {
            file_to_remove = new File(stringImageURI);
            if (file_to_remove.exists())
            {
                boolean success_to_remove = file_to_remove.delete();
                if (!success_to_remove)
                {
                    file_to_remove = null;
                }
            }
        }
        catch (Exception e)
        {
            Log.i("TAGG", "MyPictures30::removeMIDDLEavatar::exception-0 = " + e.toString() );
            file_to_remove = null;
        }

        if (file_to_remove == null)
        {
            return false;
        }

        MyFeet myFeet = MyFeet.sharedInstance();
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_MIDDLE_PREFKEY, null);
        return true;
    }
    // ---
    public boolean saveMIDDLEavatar(String arg_fileName)
    {
        Log.i("TAGG", "MyPictures30::saveMIDDLEavatar");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        // Rejects a null buffer or the constructor's one-byte placeholder.
        byte[] origImageBuffer = myPictures30.g_bufferMIDDLE;
        if (origImageBuffer == null)
        {
            return false;
        }
        if (origImageBuffer.length < 2)
        {
            return false;
        }
        
        // Falls back to ".obj" when arg_fileName has no single extension, e.g. "mid" becomes
        // prefix "mid" and suffix ".obj".
        myPictures30.setup_filename(arg_fileName, "obj");
        
        File tmpFile_to_save = null;
        try
        {
            tmpFile_to_save = File.createTempFile(myPictures30.g_prefixNamefile, myPictures30.g_suffixNamefile);
            FileOutputStream fos = new FileOutputStream(tmpFile_to_save);
            fos.write(myPictures30.g_bufferMIDDLE);
            fos.close();
        }
        // ----
        catch (Exception e)
        {
            Log.i("TAGG","MyPictures30::saveMIDDLEavatar::Exception-0::"+e.toString());
            tmpFile_to_save = null;
        }
        
        // ----
        if (tmpFile_to_save == null)
        {
            return false;
        }
        
        String absoluteFileName = tmpFile_to_save.getAbsolutePath();
        MyFeet myFeet = MyFeet.sharedInstance();
        // Stored under the middle key, where pathMIDDLEavatar and removeMIDDLEavatar look for it.
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_MIDDLE_PREFKEY, absoluteFileName);
        return true;
    }

    // -- -- -- -- -- -- --
    public String pathLEFTavatar()
    {
        // Reads the stored path of the left model file, or null when none is recorded.
        MyFeet myFeet = MyFeet.sharedInstance();
        String result = myFeet.appPreferencesHandler.retrieveStringVal(PICTURE_LEFT_PREFKEY);
        return result;
    }
    // ---
    public boolean removeLEFTavatar()
    {
        Log.i("TAGG", "MyPictures30::removeLEFTavatar");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        String stringImageURI = myPictures30.pathLEFTavatar();
        
        if (stringImageURI == null)
        {
            return true;
        }
        
        File file_to_remove = null;
        try
        {
            // A file already gone still counts as removed; only a failed delete or an exception
            // returns false and keeps the key.
            file_to_remove = new File(stringImageURI);
            if (file_to_remove.exists())
            {
                boolean success_to_remove = file_to_remove.delete();
                if (!success_to_remove)
                {
                    file_to_remove = null;
                }
            }
        }
        catch (Exception e)
        {
            Log.i("TAGG", "MyPictures30::removeLEFTavatar::exception-0 = " + e.toString() );
            file_to_remove = null;
        }
        
        if (file_to_remove == null)
        {
            return false;
        }
        
        MyFeet myFeet = MyFeet.sharedInstance();
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_LEFT_PREFKEY, null);
        return true;
    }
    // ---
    public boolean saveLEFTavatar(String arg_fileName)
    {
        Log.i("TAGG", "MyPictures30::saveLEFTavatar");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        // Rejects a null buffer or one shorter than 2 bytes.
        byte[] origImageBuffer = myPictures30.g_bufferLEFT;
        if (origImageBuffer == null)
        {
            return false;
        }
        if (origImageBuffer.length < 2)
        {
            return false;
        }
        
        myPictures30.setup_filename(arg_fileName, "obj");
        
        File tmpFile_to_save = null;
        try
        {
            tmpFile_to_save = File.createTempFile(myPictures30.g_prefixNamefile, myPictures30.g_suffixNamefile);
            FileOutputStream fos = new FileOutputStream(tmpFile_to_save);
            // Writes all of g_bufferLEFT into the new temporary file.
            fos.write(myPictures30.g_bufferLEFT);
            fos.close();
        }
        // ----
        catch (Exception e)
        {
            Log.i("TAGG","MyPictures30::saveLEFTavatar::Exception-0::"+e.toString());
            tmpFile_to_save = null;
        }
        
        // ----
        if (tmpFile_to_save == null)
        {
            return false;
        }
        
        String absoluteFileName = tmpFile_to_save.getAbsolutePath();
        MyFeet myFeet = MyFeet.sharedInstance();
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_LEFT_PREFKEY, absoluteFileName);
        return true;
    }

    // -- -- -- -- -- -- --
    public String pathRIGHTavatar()
    {
        // Reads the stored path of the right model file, or null when none is recorded.
        MyFeet myFeet = MyFeet.sharedInstance();
        String result = myFeet.appPreferencesHandler.retrieveStringVal(PICTURE_RIGHT_PREFKEY);
        return result;
    }
    // ---
    public boolean removeRIGHTavatar()
    {
        Log.i("TAGG", "MyPictures30::removeRIGHTavatar");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        String stringImageURI = myPictures30.pathRIGHTavatar();
        
        if (stringImageURI == null)
        {
            return true;
        }
        
        File file_to_remove = null;
        try
        {
            // Same rule as the other removes: a failed delete keeps the stored path, and a missing
            // file clears it.
            file_to_remove = new File(stringImageURI);
            if (file_to_remove.exists())
            {
                boolean success_to_remove = file_to_remove.delete();
                if (!success_to_remove)
                {
                    file_to_remove = null;
                }
            }
        }
        catch (Exception e)
        {
            Log.i("TAGG", "MyPictures30::removeRIGHTavatar::exception-0 = " + e.toString() );
            file_to_remove = null;
        }
        
        if (file_to_remove == null)
        {
            return false;
        }
        
        MyFeet myFeet = MyFeet.sharedInstance();
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_RIGHT_PREFKEY, null);
        return true;
    }
    // ---
    public boolean saveRIGHTavatar(String arg_fileName)
    {
        Log.i("TAGG", "MyPictures30::saveRIGHTavatar");
        
        MyPictures30 myPictures30 = MyPictures30.sharedInstance();
        
        // Rejects a null buffer or one shorter than 2 bytes.
        byte[] origImageBuffer = myPictures30.g_bufferRIGHT;
        if (origImageBuffer == null)
        {
            return false;
        }
        if (origImageBuffer.length < 2)
        {
            return false;
        }
        
        myPictures30.setup_filename(arg_fileName, "obj");
        
        File tmpFile_to_save = null;
        try
        {
            tmpFile_to_save = File.createTempFile(myPictures30.g_prefixNamefile, myPictures30.g_suffixNamefile);
            FileOutputStream fos = new FileOutputStream(tmpFile_to_save);
            fos.write(myPictures30.g_bufferRIGHT);
            fos.close();
        }
        // ----
        catch (Exception e)
        {
            Log.i("TAGG","MyPictures30::saveRIGHTavatar::Exception-0::"+e.toString());
            tmpFile_to_save = null;
        }
        
        // ----
        if (tmpFile_to_save == null)
        {
            return false;
        }
        
        String absoluteFileName = tmpFile_to_save.getAbsolutePath();
        MyFeet myFeet = MyFeet.sharedInstance();
        // Stores the new file's absolute path under the right key, replacing any previous value.
        myFeet.appPreferencesHandler.saveStringValue(PICTURE_RIGHT_PREFKEY, absoluteFileName);
        return true;
    }
    // -- -- -- -- -- -- --
    private static final String PICTURE1_PREFKEY = "photo1prefkey";
    /**
     * Keys for the six photo slots, chosen by index 1 to 6 in pathPHOTO, removePHOTO and
     * savePHOTO.
     */
    private static final String PICTURE2_PREFKEY = "photo2prefkey";
    private static final String PICTURE3_PREFKEY = "photo3prefkey";
    private static final String PICTURE4_PREFKEY = "photo4prefkey";
    private static final String PICTURE5_PREFKEY = "photo5prefkey";
    private static final String PICTURE6_PREFKEY = "photo6prefkey";
    // -- -- -- -- -- -- --
    private static final String PICTURE_LEFT_PREFKEY = "leftavatar0prefkey";
    /**
     * Keys for the left, middle and right model paths: save methods write them, path methods read
     * them, and remove methods clear them.
     */
    private static final String PICTURE_MIDDLE_PREFKEY = "middleavatar0prefkey";
    private static final String PICTURE_RIGHT_PREFKEY = "rightavatar0prefkey";
    // -- -- -- -- -- -- --
    private static final String PICTURE_ZERO_PREFKEY = "beginavatar0prefkey";
    // -- -- -- -- -- -- --
    private static final String PICTURES_PREFERENCES = "MYPICTURES30PREFERENCES";
    // -- -- -- -- -- -- --
}
