/*
 * Holds the transform names beside the option bytes, which live in the KeyBuffer this class
 * extends, so reset must clear both.
 */
package ObraZo;

/**
 * The transforms a signature applies to its input, and the options they sign with: the key bytes
 * of an HMAC signature, held in this buffer.
 */
class TransformList extends KeyBuffer
{
    private String[] transforms = new String[0];

    public void reset()
    {
        transforms = new String[0];
        clear();
    }

    /**
     * Takes the transform names and the option (key) bytes.
     */
    public void set(String[] transforms, byte[] options)
    {
        // The array is kept as given, not copied.
        this.transforms = transforms;
        set(options);
    }

    public String[] getTransforms()
    {
        return transforms;
    }

    public byte[] getOptions()
    {
        // The options are the buffer's own bytes, returned as the inherited getBytes gives them.
        return getBytes();
    }
}
