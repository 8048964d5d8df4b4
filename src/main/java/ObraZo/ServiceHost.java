package ObraZo;

/**
 * The file service under the name the listing and copy operations cast it to.
 */
public interface ServiceHost extends FileService
{
}
