package ObraZo;

/**
 * The file service under the name FileWriteProcedure holds it by.
 */
public interface FileStore extends FileService
{
}
