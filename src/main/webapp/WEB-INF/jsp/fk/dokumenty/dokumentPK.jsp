<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Polecenie księgowania ${dokument.numer}</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentPK/${empty dokument.id ? 'dodawanie' : dokument.id}">
	<%@ include file="naglowekDokumentu.jspf"%>
	<%@ include file="transakcje.jspf"%>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
