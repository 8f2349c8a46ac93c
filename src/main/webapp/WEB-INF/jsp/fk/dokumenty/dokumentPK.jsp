<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Polecenie księgowania ${dokument.numer}</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentPK/${empty dokument.id ? 'dodawanie' : dokument.id}">
	<%@ include file="naglowekDokumentu.jspf"%>
	<%@ include file="transakcje.jspf"%>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><c:if test="${not empty dokument.id}"><a href="${s}/wydruki/dokumentPK/${dokument.id}?format=pdf">Drukuj</a> | </c:if><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
