-- schema
SELECT 1^;
